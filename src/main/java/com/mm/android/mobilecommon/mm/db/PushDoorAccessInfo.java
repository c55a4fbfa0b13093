package com.mm.android.mobilecommon.mm.db;

/**
 * One alarm type of a door access device in the push type list: its event name, its shown name
 * and whether it is pushed.
 */
public class PushDoorAccessInfo {
    private String alarmType;
    private String alarmName;
    private boolean checked;

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
