/*
 * Plain holder for three DeviceChannelItem lists (recent, channel and favorite) plus a count. It
 * is filled through setters and read back through getters.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.model;

import java.util.List;

public class HomeData {

    private List<DeviceChannelItem> recentItems;

    private List<DeviceChannelItem> channelItems;

    private List<DeviceChannelItem> favoriteItems;

    /**
     * Set on its own through setCount; nothing here derives it from the sizes of the three lists.
     */
    private int count;

    public List<DeviceChannelItem> getRecentItems() {
        return recentItems;
    }

    public List<DeviceChannelItem> getChannelItems() {
        return channelItems;
    }

    public List<DeviceChannelItem> getFavoriteItems() {
        return favoriteItems;
    }

    public int getCount() {
        return count;
    }

    /**
     * Setters keep the caller's list reference, so later changes the caller makes to that list
     * show through the getters.
     */
    public void setRecentItems(List<DeviceChannelItem> recentItems) {
        this.recentItems = recentItems;
    }

    public void setChannelItems(List<DeviceChannelItem> channelItems) {
        this.channelItems = channelItems;
    }

    public void setFavoriteItems(List<DeviceChannelItem> favoriteItems) {
        this.favoriteItems = favoriteItems;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
