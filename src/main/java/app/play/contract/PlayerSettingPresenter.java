package app.play.contract;

import android.os.Bundle;

import java.util.Date;

/**
 * 分屏播放 Presenter。
 */
public interface PlayerSettingPresenter extends PlayerPresenter {

    /**
     * Takes the old and new window index together with the bundle.
     */
    void setBundleState(Bundle bundle, int oldWinIndex, int newWinIndex);

    /**
     * The day that setBundleState plays when its last argument is 1.
     */
    Date getSettingValue();
}
