/*
 * Returns a list of DeviceEntity and its count, selects by int position, and removes devices named
 * by a list of string ids.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface CloudDevicePresenter extends IBasePresenter {
    List<DeviceEntity> getCloudDevices();

    void selectDevice(int position);

    int getDeviceCount();

    void removeDevices(List<String> idList);
}
