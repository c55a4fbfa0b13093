/*
 * View contract that works both ways: the presenter pushes a channel selection by position and the
 * cloud switch state, and reads the device, channel and channel count back from the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CloudDeviceView extends IBaseView {
    void selectChannel(int pos);

    void setCloudEnabled(boolean enabled);

    DeviceEntity getCloudDevice();

    int getChannelCount();

    ChannelEntity getChannel();
}
