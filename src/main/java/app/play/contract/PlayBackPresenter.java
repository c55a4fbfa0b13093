/*
 * Builds on the view-side PlayBackWindowView chain, adding three boolean mode switches and a
 * playback reset.
 */
package app.play.contract;

/**
 * 回放 Presenter。
 */
public interface PlayBackPresenter extends PlayBackWindowView {
    void setRecordMode(boolean enabled);

    void setFishEyeMode(boolean enabled);

    void setZoomMode(boolean enabled);

    void resetPlayback();
}
