/*
 * Extends PlayView with split-screen setters for visibility, count, layout and index, plus reset
 * and maximize, lock and stretch flags.
 */
package app.play.contract;

/**
 * 分屏播放 View。
 */
public interface SplitPlayView extends PlayView {
    void setSplitVisible(boolean visible);

    void setSplitCount(int splitCount);

    void setSplitLayout(int splitLayout);

    void setSplitIndex(int winIndex);

    void resetSplit();

    void setMaximized(boolean maximized);

    void setLocked(boolean windowLock);

    void setStretch(boolean stretch);
}
