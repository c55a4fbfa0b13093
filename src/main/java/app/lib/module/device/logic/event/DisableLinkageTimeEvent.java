package app.lib.module.device.logic.event;

import app.ids.alt.device.event.SectionEvent;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;

/**
 * The disable-linkage time sections just written to the device, for the screen that shows them.
 */
public class DisableLinkageTimeEvent extends SectionEvent {
    public DisableLinkageTimeEvent(NET_CFG_DISABLE_LINKAGE_TIME_SECTION section) {
        super(section);
    }
}
