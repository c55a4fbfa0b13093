/*
 * Window-callback view that also hands out and shows snapshots as two-dimensional byte arrays.
 */
package app.play.contract;

/**
 * 截图页面 View。
 */
public interface SnapshotView extends PlayWindowCallbackView {
    byte[][] getSnapshots();

    void setMute(boolean enabled);

    void showSnapshotData(byte[][] data, boolean isPlayback);

    void resetSnapshot();

    void setTalkVisible(boolean visible);
}
