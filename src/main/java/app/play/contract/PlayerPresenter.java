/*
 * Core player contract that TalkControl, PlaySettingPresenter and PlayerSettingPresenter extend.
 * It covers window count and selection, per-window info and play state, bulk pause, resume, stop
 * and close, recording and audio toggles, and opening live or file streams. It extends
 * IBasePresenter, and windows are addressed by int index throughout.
 */
package app.play.contract;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.CameraWindowState;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

/**
 * 播放器基础 Presenter。
 */
public interface PlayerPresenter extends IBasePresenter {
    int getWindowCount();

    int getStreamCount();

    void play(int streamIndex);

    PlayHelper.PlayMode getPlayMode();

    PlayHelper.ScreenMode getScreenMode();

    int getCurrentWindow();

    WindowInfo getWindowInfo(int windowIndex);

    boolean isWindowPlaying(int windowIndex);

    void toggleAudio(int splitMode);

    float getScale(int windowIndex);

    void swapWindows(int windowA, int windowB);

    void hideAllWindows();

    void hideWindow(int windowIndex);

    /**
     * setWindowInfo takes a CameraWindowState, while getWindowInfo returns a WindowInfo.
     */
    void setWindowInfo(int windowIndex, CameraWindowState state);

    void resumeAll();

    void pauseAll();

    void stopAll();

    void closeAll();

    void toggleRecord(int windowIndex);

    boolean isWindowMax(int windowIndex);

    boolean hasCameraInWindow(int windowIndex);

    void closeWindow(int windowIndex);

    /**
     * Attaches a PlayWindow from the play component to an index, with the window count passed
     * along.
     */
    void bindWindow(int windowIndex, int windowCount, PlayWindow playWindow);

    void setDefaultPath(String recordPath);

    void setScreenMode(PlayHelper.ScreenMode screenMode);

    void setCurrentWindow(int windowIndex);

    /**
     * setWindowSource and openWindowSource take a WindowInfo and a URL, while openStream and
     * openFileStream take a window index; the three open calls share a forceReconnect flag.
     */
    void setWindowSource(WindowInfo windowInfo, String streamUrl);

    void openWindowSource(WindowInfo windowInfo, String streamUrl, boolean forceReconnect);

    void openStream(int windowIndex, String streamUrl, boolean forceReconnect);

    void openFileStream(int windowIndex, String filePath, boolean forceReconnect);

    boolean isPlaying();

    boolean isStreamPlayed(int windowIndex);

    BaseCustomView getWindowView(int windowIndex);

    void selectWindow(int windowIndex);

    PlayHelper.WindowMode getWindowMode();

    void setFreezeMode(boolean needRefresh);

    boolean isAudioOn();

    void uninit();

    void setWindowEnabled(int decodeType, int windowIndex, boolean isSelected);
}
