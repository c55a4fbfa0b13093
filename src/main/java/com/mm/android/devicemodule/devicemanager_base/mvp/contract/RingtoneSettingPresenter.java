/*
 * Presenter contract that holds a ringtone configuration, which can be set, read, cleared and
 * saved. It also takes an enabled flag and exposes a volume reading and the device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface RingtoneSettingPresenter extends IBasePresenter {
    void clearRingtone();

    RingstoneConfig getRingtone();

    void setRingtone(RingstoneConfig ring);

    void setRingEnabled(boolean enabled);

    void saveRingtone();

    int getRingVolume();

    Device getRingDevice();
}
