/*
 * Adds a setter for a time range given as two long bounds to PlayBackWindowView.
 */
package app.play.contract;

/**
 * 回放时间轴 View。
 */
public interface PlayBackTimeView extends PlayBackWindowView {
    void setTimeRange(long start, long end);
}
