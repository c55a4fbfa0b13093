/*
 * View contract that receives two device lists, general devices and RFID devices, for display.
 */
package com.mm.android.base.devicemain.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceListView extends IBaseView {

    /**
     * 展示设备列表
     */
    void showDevices(List<Device> devices, List<Device> rfidDevice);

}
