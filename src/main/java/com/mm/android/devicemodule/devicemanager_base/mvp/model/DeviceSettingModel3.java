package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * The ringtones of a cloud device (or of what it is related to): read, set, one deleted. Answers
 * go to the Handler as message 1, failures as message 2.
 */
public interface DeviceSettingModel3 {
    void getRingtoneConfig(String deviceSN, int channelNum, Device.RelateType relateType, Handler handler);

    /** Deletes the ring at position (in the list the config gives). */
    void selectChannel(Device.RelateType relateType, String deviceSN, int channelNum, int position, Handler handler);

    void setRingtone(String deviceSN, int channelNum, int index, Device.RelateType relateType, Handler handler);
}
