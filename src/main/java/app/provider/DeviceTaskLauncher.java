/*
 * Starts a DeviceOperations task with the given callback and tag and a fixed third argument, by
 * calling execute.
 */
package app.provider;

import com.mm.buss.commonmodule.device.DeviceOperations;

public class DeviceTaskLauncher {

    public static void startDeviceTask(DeviceOperations.ResultCallback callback, String tag, String name) {
        new DeviceOperations(callback, tag, "DMSS").execute();
    }

}
