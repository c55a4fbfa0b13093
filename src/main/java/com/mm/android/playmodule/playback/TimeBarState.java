/*
 * Mutable holder for a time bar's view state: the ClipRect bars, the selected index, a time
 * offset, a scale and the current time. Nothing is set at construction, so the list and the time
 * start as null and the numbers start at 0. The list is kept by reference, so later changes the
 * caller makes to it show up here.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;
import java.util.Date;

public class TimeBarState {
    private ArrayList<ClipRect> timeBars;
    private int selectedIndex;
    private float timeOffset;
    private float scale;
    private Date currentTime;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public float getScale() {
        return scale;
    }

    public float getTimeOffset() {
        return timeOffset;
    }

    public Date getCurrentTime() {
        return currentTime;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ArrayList<ClipRect> getTimeBars() {
        return timeBars;
    }

    public void setTimeOffset(float timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setTimeBars(ArrayList<ClipRect> timeBars) {
        this.timeBars = timeBars;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }
}
