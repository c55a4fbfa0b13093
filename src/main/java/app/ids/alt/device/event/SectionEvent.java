package app.ids.alt.device.event;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;

/**
 * Carries disable-linkage time sections that were saved to a device.
 */
public class SectionEvent {
    private final NET_CFG_DISABLE_LINKAGE_TIME_SECTION section;

    public SectionEvent(NET_CFG_DISABLE_LINKAGE_TIME_SECTION section) {
        this.section = section;
    }

    public NET_CFG_DISABLE_LINKAGE_TIME_SECTION getSection() {
        return section;
    }
}
