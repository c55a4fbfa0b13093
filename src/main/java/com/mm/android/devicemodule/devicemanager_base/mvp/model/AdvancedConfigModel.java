/*
 * Declares loading a device's advanced configuration and saving its linkage-disable time section
 * with an enable flag, with replies going to a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;

public interface AdvancedConfigModel {
    void loadAdvancedConfig(Handler handler, Device device);

    void saveLinkageTimeSection(Handler handle, Device device, boolean isEnable, NET_CFG_DISABLE_LINKAGE_TIME_SECTION linkageTimeSection);
}
