/*
 * Holds a Channel and a display name, exposed through getters only; nothing here assigns either
 * field.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.model;

import com.mm.android.mobilecommon.entity.db.Channel;

public class ChannelItem {

    private Channel channel;

    private String name;

    public Channel getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }
}
