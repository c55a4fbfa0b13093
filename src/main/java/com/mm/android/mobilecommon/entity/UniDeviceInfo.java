package com.mm.android.mobilecommon.entity;

/**
 * A device as the message screens see it: serial number (snCode), kind and share state (1 shared,
 * 4 own). uuid identifies it in the device cache.
 */
public class UniDeviceInfo extends DataInfo {
    private String snCode;
    private DeviceType type;
    private int shareState;

    /** Kinds of devices and peripherals; getDeviceTypeStr is the kind as the platform writes it. */
    public enum DeviceType {
        BOX, AD2, CURTAINSENSOR, CombustibleGasDetector, DEFENCE, GASK9A, LOCK, MAGNETOMER, MOBILESENSOR,
        SAK923, SMARTLOCK, SMOKEDETECTOR, SmokeAlarmDetector, URGENCYBUTTON, WATERDETECTOR, WD1, WE1, WL1,
        WM1, WM2, WP2, WP3, WR1, WS1;

        public String getDeviceTypeStr() {
            return name();
        }
    }

    /** Keys of the extra attributes about sharing. */
    public enum Share {
        ShareFunctions
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }
}
