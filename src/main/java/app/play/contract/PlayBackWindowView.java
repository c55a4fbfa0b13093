/*
 * Extends the window callbacks with playback display and control calls, covering speed, time and
 * date display, range setup, pause state, and starting, stopping, showing and hiding playback.
 */
package app.play.contract;

import java.util.Date;

/**
 * 回放页面 View。
 */
public interface PlayBackWindowView extends PlayWindowCallbackView {
    void showSpeed(int recordType);

    void showPlaybackTime(int startRecordFile, int endRecordFile, int ret);

    void showPlaybackDate(Date playBackDate);

    void setPlaybackRange(int windowIndex, int recordFileType);

    void setPlaybackPaused(boolean isPaused);

    void stopPlayback();

    void startPlayback();

    void showPlaybackControls();

    void hidePlaybackControls();
}
