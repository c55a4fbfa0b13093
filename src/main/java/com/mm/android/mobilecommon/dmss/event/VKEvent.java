package com.mm.android.mobilecommon.dmss.event;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * A video key that arrived for a device: the play screens reopen that device's windows with it.
 * An empty key or "getcapsbutclosed" means the device has no key.
 */
public class VKEvent extends BaseEvent {

    public static final String VK_EVENT = "vk_event";

    private final int did;
    private final String vk;

    public VKEvent(int did, String vk) {
        super(VK_EVENT);
        this.did = did;
        this.vk = vk == null ? "" : vk;
    }

    public int getDid() {
        return did;
    }

    public String getVk() {
        return vk;
    }

    @Override
    public String toString() {
        return "VKEvent{did=" + did + ", vk=" + (vk.isEmpty() ? "" : "***") + "}";
    }
}
