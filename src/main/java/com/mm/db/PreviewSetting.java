package com.mm.db;

import java.util.ArrayList;
import java.util.List;

/**
 * A remembered live view layout: the split count and the local channel ids shown in the windows,
 * in window order.
 */
public class PreviewSetting {
    private int split;
    private List<Integer> windowIds = new ArrayList<>();

    public int getSplit() {
        return split;
    }

    public void setSplit(int split) {
        this.split = split;
    }

    public List<Integer> getWindowIds() {
        return windowIds;
    }

    public void setWindowIds(List<Integer> windowIds) {
        this.windowIds = windowIds;
    }

    /** The channels to open again: the window channel ids. */
    public List<Integer> getChannelIds() {
        return windowIds;
    }

    /** The remembered windows; an empty list means nothing is remembered. */
    public List<Integer> getItems() {
        return windowIds;
    }
}
