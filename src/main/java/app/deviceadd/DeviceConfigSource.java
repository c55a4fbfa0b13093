package app.deviceadd;

import android.os.Handler;

/**
 * Source of the device-add configuration held by the cloud.
 */
public interface DeviceConfigSource {

    /**
     * Loads the configuration in the background; the handler gets what 1 with the config string.
     */
    void loadDeviceConfig(Handler handler);
}
