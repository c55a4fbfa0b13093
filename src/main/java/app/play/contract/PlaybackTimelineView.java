/*
 * Timeline view for playback on top of PlayBackWindowView. It offers zoom and scroll controls,
 * text and mode setters, and getTimeAt, which maps a float position to a Date.
 */
package app.play.contract;

import java.util.Date;
import java.util.List;

/**
 * 播放时间轴 View。
 */
public interface PlaybackTimelineView extends PlayBackWindowView {
    void zoomIn();

    void zoomOut();

    void resetZoom();

    float getZoomScale();

    Date getTimeAt(float playBackStartEventY);

    void setDateRange(String startDate, String startTime, int position);

    void setTimelineVisible(boolean showTimeLine);

    void setScroll(float percentage);

    void setZoom(float scaleFactor);

    /**
     * The visibility flag comes together with the channel numbers as a list of boxed Integers.
     */
    void setChannelsAvailable(boolean showChannelList, List<Integer> channelAvailable);

    void setScrollOffset(float offset);

    /**
     * The text setters take a window index alongside the string.
     */
    void setTimeText(String rangeText, int windowIndex);

    void setStatusText(String statusText, int windowIndex);

    void setLive(boolean isLive);

    void setTimelineMode(int mode);

    void setRecordType(int recordType);

    void setDateText(String realyDate, String dateText);
}
