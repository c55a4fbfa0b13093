/*
 * Pairs a channel number with its list of TimeSlice rules; a LightTimeSectionInfo holds one of
 * these per channel.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The time rules of one channel.
 */
public class ChannelsElement implements Serializable {
    private static final long serialVersionUID = 1L;

    private int channelId;
    /**
     * Starts empty, so getRules gives null only after setRules(null).
     */
    private List<TimeSlice> rules = new ArrayList<TimeSlice>();

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public List<TimeSlice> getRules() {
        return rules;
    }

    public void setRules(List<TimeSlice> rules) {
        this.rules = rules;
    }
}
