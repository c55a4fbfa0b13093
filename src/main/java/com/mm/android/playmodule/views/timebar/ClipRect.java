package com.mm.android.playmodule.views.timebar;

/**
 * A stretch of a time bar that holds a recording: start and end in the bar's units (seconds from
 * the bar's start date on the playback timeline).
 */
public class ClipRect {
    public long start;
    public long end;

    public ClipRect(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
