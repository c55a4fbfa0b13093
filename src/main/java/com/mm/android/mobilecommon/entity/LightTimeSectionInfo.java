/*
 * Wraps a list of ChannelsElement, each a channel with its TimeSlice rules, so the sections of all
 * channels serialize together.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The light (searchlight) time sections of a device's channels.
 */
public class LightTimeSectionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty; setChannels keeps the given list object itself.
     */
    private List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

    public List<ChannelsElement> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelsElement> channels) {
        this.channels = channels;
    }
}
