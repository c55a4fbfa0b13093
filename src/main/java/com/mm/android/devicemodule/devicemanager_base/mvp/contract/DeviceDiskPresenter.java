/*
 * Takes disk updates as a disk number, a Device and a NET_DEV_DISKSTATE from the NetSDK package,
 * device edits as a Device with old and new id strings, and channel updates as a serial string
 * with an int state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceDiskPresenter extends IBasePresenter {
    void updateDiskState(int diskNo, Device device, NET_DEV_DISKSTATE diskStates);

    /**
     * Both ids are strings and arrive in old-then-new order, so swapping them at the call site
     * goes unnoticed by the compiler.
     */
    void modifyDeviceInfo(Device device, String oldDevId, String newDevId);

    void updateChannelState(String sn, int state);
}
