package com.mm.android.devicemodule.devicebase.helper;

/**
 * Values that the device interfaces take as strings (sent by their name()).
 */
public class InterfaceConstant {

    /** What a device is asked to do with a Wi-Fi network. */
    public enum DeviceWifiLink {
        connect
    }
}
