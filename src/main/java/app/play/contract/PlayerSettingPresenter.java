package app.play.contract;

import android.os.Bundle;

/**
 * 分屏播放 Presenter。
 */
public interface PlayerSettingPresenter extends PlayerPresenter {

    /**
     * Takes the old and new window index together with the bundle.
     */
    void setBundleState(Bundle bundle, int oldWinIndex, int newWinIndex);
}
