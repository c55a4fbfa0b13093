package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/**
 * A part (detector, siren, remote, camera ...) paired to an alarm box, stored in "alarmparts" and
 * identified by the box's serial number (alarmboxsn) and its own (snName). partType is the code
 * the box reports (9 for a wired input), channelID the alarm input it uses, assDeviceChannelId
 * the local camera channel linked to it in the app (0 when none).
 */
public class AlarmPart implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Gateway part capabilities (see {@link com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo}). */
    public static final String CAMERACAP = "CameraCap";
    public static final String USBCAP = "UsbCap";

    private String alarmboxsn;
    private String snName;
    private String name;
    private int channelID;
    private int partType;
    private boolean enable;
    private boolean state;
    private boolean powerState;
    private int modeState;
    private int assDeviceChannelId;

    public String getAlarmboxsn() {
        return alarmboxsn;
    }

    public void setAlarmboxsn(String alarmboxsn) {
        this.alarmboxsn = alarmboxsn;
    }

    public String getSnName() {
        return snName;
    }

    public void setSnName(String snName) {
        this.snName = snName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** The alarm state reported by the box. */
    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /** True when the part's battery/power is normal. */
    public boolean getPowerState() {
        return powerState;
    }

    public void setPowerState(boolean powerState) {
        this.powerState = powerState;
    }

    /** Bit set of the scene modes (home, outside, custom) in which the part is armed. */
    public int getModeState() {
        return modeState;
    }

    public void setModeState(int modeState) {
        this.modeState = modeState;
    }

    public int getAssDeviceChannelId() {
        return assDeviceChannelId;
    }

    public void setAssDeviceChannelId(int assDeviceChannelId) {
        this.assDeviceChannelId = assDeviceChannelId;
    }
}
