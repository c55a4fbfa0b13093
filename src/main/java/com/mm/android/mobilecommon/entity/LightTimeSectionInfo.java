package com.mm.android.mobilecommon.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The light (searchlight) time sections of a device's channels.
 */
public class LightTimeSectionInfo {
    private List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

    public List<ChannelsElement> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelsElement> channels) {
        this.channels = channels;
    }
}
