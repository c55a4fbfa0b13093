/*
 * Each load or save runs as an RxThread task off the caller's thread. The task looks up the
 * device's login through LoginModule, calls the device SDK with the disable-linkage config type
 * for all channels (-1), and posts one message to the Handler that the task holds. The two methods
 * share only the RxThread and keep no state between calls.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

/**
 * The weekly time sections in which a device's alarm linkage is switched off (the device's
 * setting, next to the linkage switch itself). Loading answers message 1 with the sections (0 when
 * they can't be read); saving answers 1 when the device took them, else 2.
 */
public class AdvancedConfigModelImpl implements AdvancedConfigModel {
    /** GetConfig/SetConfig type of the disable-linkage time sections. */
    private static final int CONFIG_DISABLE_LINKAGE_TIME = 9301;
    /**
     * Milliseconds each SDK call may wait for the device.
     */
    private static final int WAIT_TIME = 5000;
    private final RxThread rxThread = new RxThread();

    @Override
    public void loadAdvancedConfig(Handler handler, final Device device) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                // The SDK fills this empty section object when GetConfig succeeds.
                NET_CFG_DISABLE_LINKAGE_TIME_SECTION section = new NET_CFG_DISABLE_LINKAGE_TIME_SECTION();
                LoginHandle login = LoginModule.instance().getLoginHandle(device);
                // No login, a zero handle or a failed read all give message 0 with no object, and
                // the SDK call is skipped when there is no handle.
                boolean read = login != null && login.handle != 0
                        && INetSDK.GetConfig(login.handle, CONFIG_DISABLE_LINKAGE_TIME, -1, section, WAIT_TIME, null);
                if (getHander() != null) {
                    getHander().obtainMessage(read ? 1 : 0, read ? section : null).sendToTarget();
                }
            }
        });
    }

    @Override
    public void saveLinkageTimeSection(Handler handler, final Device device, final boolean isEnable,
                                       final NET_CFG_DISABLE_LINKAGE_TIME_SECTION linkageTimeSection) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                // The switch is written into the caller's section object before sending, so that
                // object keeps the new flag even when the save fails.
                linkageTimeSection.bEnable = isEnable;
                LoginHandle login = LoginModule.instance().getLoginHandle(device);
                // A missing login or a zero handle counts as a failed save and answers 2 without
                // calling the SDK.
                boolean saved = login != null && login.handle != 0
                        && INetSDK.SetConfig(login.handle, CONFIG_DISABLE_LINKAGE_TIME, -1, linkageTimeSection, WAIT_TIME, null, null);
                if (getHander() != null) {
                    getHander().obtainMessage(saved ? 1 : 2).sendToTarget();
                }
            }
        });
    }
}
