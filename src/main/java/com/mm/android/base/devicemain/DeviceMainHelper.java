package com.mm.android.base.devicemain;

import android.content.Context;

import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.Component.NameSolution.NameSolution;

/**
 * The device side of the application's start: the application takes the P2P layer's events (a
 * device's relay policy, a finished P2P connection), so init hands it to the P2P layer and
 * release takes it back when the application ends.
 */
public class DeviceMainHelper {
    private static final DeviceMainHelper INSTANCE = new DeviceMainHelper();

    public static DeviceMainHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context instanceof IDHP2PMonitor) {
            NameSolution.instance().setMonitor((IDHP2PMonitor) context);
        }
    }

    public void release() {
        NameSolution.instance().setMonitor(null);
    }
}
