package com.mm.android.mobilecommon.login;

import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the stored devices to the login layer once the P2P servers are set up, so that each can
 * be logged in as soon as a page asks for it.
 */
public class PreLoginModule {
    private static final PreLoginModule INSTANCE = new PreLoginModule();

    public static PreLoginModule instance() {
        return INSTANCE;
    }

    public void setPreLoginDevice() {
        List<Device> devices = new ArrayList<>();
        // the device categories: 0 common, 1 door, 2 alarm box, 3 wired alarm, 4 door access
        for (int type = 0; type <= 4; type++) {
            List<Device> stored = DeviceManager.instance().getAllDevice(type);
            if (stored != null) {
                devices.addAll(stored);
            }
        }
        LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParamsForLocal(devices));
    }
}
