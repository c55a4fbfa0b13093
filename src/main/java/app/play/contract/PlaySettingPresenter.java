/*
 * Adds state queries and two actions to PlayerPresenter; buildShareIntent turns a two-dimensional
 * byte array into an Android Intent.
 */
package app.play.contract;

import android.content.Intent;

/**
 * 播放设置相关 Presenter。
 */
public interface PlaySettingPresenter extends PlayerPresenter {
    boolean isFullscreen();

    boolean isSoundOn();

    int[] getWindowIndexes();

    boolean isSnapshotAllowed();

    void resetWindows();

    Intent buildShareIntent(byte[][] thumbnails);
}
