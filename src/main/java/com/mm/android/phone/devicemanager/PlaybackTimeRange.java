/*
 * Holds a playback start and end date and reports changes to two optional listeners, a
 * TimeSelectListener callback and a PlaybackTimeListener view. The update and save methods pass
 * dates through TimeUtils.clonDate, store the start or end, and notify whichever listeners are
 * set. The save methods also write the time to PlayConfigPrefs as "yyyy-MM-dd HH:mm" text, but
 * only while a callback is set. isValidRange checks the stored pair and reports any failure to the
 * callback as a string resource id.
 */
package com.mm.android.phone.devicemanager;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.devicemanager.listener.DeviceManagerMarker;
import com.mm.android.phone.devicemanager.listener.PlaybackTimeListener;
import com.mm.android.phone.devicemanager.listener.TimeSelectListener;
import com.mm.android.playmodule.helper.PlayConfigPrefs;

import java.util.Date;

public class PlaybackTimeRange {

    private Date startTime;
    private Date endTime;
    private TimeSelectListener callback;
    private PlaybackTimeListener playbackView;

    public void setCallback(TimeSelectListener callback) {
        this.callback = callback;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Stores the new start and tells the callback. The view is asked to show the date and then
     * clear its range.
     */
    public void updateStartTime(Date startTime) {
        this.startTime = TimeUtils.clonDate(startTime);
        if (callback != null) {
            callback.onStartDateSet(this.startTime);
        }
        if (playbackView != null) {
            playbackView.onDateSelected(this.startTime);
            playbackView.onTimeRangeCleared();
        }
    }

    /**
     * Type 1 passes startTime to onEndTimeChanged, and any other type passes endTime to
     * onTimeChanged. Nothing happens without a view.
     */
    public void updateTimeView(int type) {
        if (playbackView != null) {
            if (type == 1) {
                playbackView.onEndTimeChanged(startTime);
            } else {
                playbackView.onTimeChanged(endTime);
            }
        }
    }

    public Date getEndTime() {
        return endTime;
    }

    /**
     * endTime is not changed here. The date only goes to the view's onStartTimeChanged, and then
     * the view's range is cleared.
     */
    public void updateEndTime(Date date) {
        if (playbackView != null) {
            playbackView.onStartTimeChanged(TimeUtils.clonDate(date));
            playbackView.onTimeRangeCleared();
        }
    }

    /**
     * Stores the start even with no callback, but only persists it and notifies the callback when
     * one is set.
     */
    public void saveStartTime(Date startTime, String beginTime) {
        this.startTime = TimeUtils.clonDate(startTime);
        if (callback != null) {
            PlayConfigPrefs.getInstance().setPbStartTime(TimeUtils.Date2String(startTime, "yyyy-MM-dd HH:mm"));
            callback.onStartDateSet(this.startTime);
        }
        if(playbackView != null) {
            playbackView.onTimeRangeReset();
        }
    }

    public void saveEndTime(Date endTime, String endT) {
        this.endTime = TimeUtils.clonDate(endTime);
        if (callback != null) {
            PlayConfigPrefs.getInstance().setPbEndTime(TimeUtils.Date2String(endTime, "yyyy-MM-dd HH:mm"));
            callback.onDateChanged(this.endTime);
        }
        if (playbackView != null) {
            playbackView.onTimeRangeReset();
        }
    }

    /**
     * Both times must be set before calling. A start equal to or after the end fails first. For
     * example, a 15-minute span (900 s) fails in "playpitcure" mode because it is over 600 but
     * passes for video. A 4-day span (345600 s) fails for video because it is over 259200.
     */
    public boolean isValidRange(String mode) {
        boolean isPicture = "playpitcure".equals(mode);
        if (startTime.compareTo(endTime) >= 0) {
            if (callback != null) {
                callback.onIndexSelected(R.string.playback_time_invalid);
            }
            return false;
        } else {
            // picture playback is limited to 10 minutes
            if (isPicture && (endTime.getTime() - startTime.getTime()) / 1000 > 600L) {
                if (callback != null) {
                    callback.onIndexSelected(R.string.pb_picture_time_invalid);
                }
                return false;
            }
            // video playback is limited to 3 days
            if (!isPicture && ((endTime.getTime() - startTime.getTime()) / 1000) > 259200L) {
                if (callback != null) {
                    callback.onIndexSelected(R.string.playback_time_too_long);
                }
                return false;
            }
        }
        return true;
    }


    public void setRecordSource(DeviceManagerMarker recordSource) {
    }

    public void setPlaybackView(PlaybackTimeListener playbackView) {
        this.playbackView = playbackView;
    }
}
