/*
 * Extends PlayView with per-window display controls: selection and index, capability toggles, and
 * loading, tip, retry and number overlays.
 */
package app.play.contract;

/**
 * 播放窗口抽象 View。
 */
public interface PlayWindowView extends PlayView {
    void setWinIndex(int windowIndex);


    void clearWindow();

    void setSelection(int windowCount, boolean isPlaying);

    void setPlayEnabled(boolean enabled);

    void refreshWindow();

    void setZoomEnabled(boolean enabled);

    void setPtzEnabled(boolean enabled);

    void setRecordVisible(boolean visible);

    void setAlarmEnabled(boolean enabled);

    void showLoading();

    void hideLoading();

    /**
     * showTip pairs the message with a flag for showing a GIF.
     */
    void showTip(String message, boolean showGif);

    void showRetry();

    void showWindowNumber(int channelId);
}
