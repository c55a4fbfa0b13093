/*
 * Collects four independent kinds of alarm output, each kept as a triple: a flag for whether the
 * device offers that kind, the states read for it, and the result code of that read. Callers fill
 * each triple through the setters and the alarm output screen reads them back. Nothing here ties a
 * flag to its data or its code, so the caller must set all three consistently.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All alarm output settings of a device read for the alarm output screen: which kinds of output it
 * has (switch mode, three-mode trigger, alarm box outputs, alarm light) with their states and the
 * result code of reading each (0 for success).
 */
public class AllAlarmOutInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, so a kind that is never set reads as not offered.
     */
    private boolean hasSwithMode;
    /**
     * Starts as an empty array rather than null, so it can be looped over before any setter runs;
     * passing null to the setter stores null.
     */
    private ALARM_CONTROL[] alarmCtrol = new ALARM_CONTROL[0];
    /**
     * Int fields default to 0, the success code, so a kind whose read result is never set still
     * reports success.
     */
    private int swithModeResult;
    private boolean hasThreeMode;
    private TRIGGER_MODE_CONTROL[] alarmTriggerMode = new TRIGGER_MODE_CONTROL[0];
    private int threeModeResult;
    private boolean hasAlarmboxMode;
    /**
     * The getters hand out the stored list itself and the setters keep the caller's list, so
     * changes made on either side show up here.
     */
    private ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates = new ArrayList<>();
    private int alarmboxModeResult;
    private boolean hasAlarmLightMode;
    /**
     * Holds one AlarmHornInfo per siren output, in the order the caller added them.
     */
    private ArrayList<AlarmHornInfo> alarmLightOutStates = new ArrayList<>();
    private int alarmLightModeResult;

    public boolean isHasSwithMode() {
        return hasSwithMode;
    }

    public void setHasSwithMode(boolean hasSwithMode) {
        this.hasSwithMode = hasSwithMode;
    }

    /**
     * Returns the stored array itself, so writing into its slots changes this object.
     */
    public ALARM_CONTROL[] getAlarmCtrol() {
        return alarmCtrol;
    }

    public void setAlarmCtrol(ALARM_CONTROL[] alarmCtrol) {
        this.alarmCtrol = alarmCtrol;
    }

    public int getSwithModeResult() {
        return swithModeResult;
    }

    public void setSwithModeResult(int swithModeResult) {
        this.swithModeResult = swithModeResult;
    }

    public boolean isHasThreeMode() {
        return hasThreeMode;
    }

    public void setHasThreeMode(boolean hasThreeMode) {
        this.hasThreeMode = hasThreeMode;
    }

    public TRIGGER_MODE_CONTROL[] getAlarmTriggerMode() {
        return alarmTriggerMode;
    }

    public void setAlarmTriggerMode(TRIGGER_MODE_CONTROL[] alarmTriggerMode) {
        this.alarmTriggerMode = alarmTriggerMode;
    }

    public int getThreeModeResult() {
        return threeModeResult;
    }

    public void setThreeModeResult(int threeModeResult) {
        this.threeModeResult = threeModeResult;
    }

    public boolean isHasAlarmboxMode() {
        return hasAlarmboxMode;
    }

    public void setHasAlarmboxMode(boolean hasAlarmboxMode) {
        this.hasAlarmboxMode = hasAlarmboxMode;
    }

    public ArrayList<AlarmboxAlarmOutInfo> getExAlarmOutputStates() {
        return exAlarmOutputStates;
    }

    public void setExAlarmOutputStates(ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates) {
        this.exAlarmOutputStates = exAlarmOutputStates;
    }

    public int getAlarmboxModeResult() {
        return alarmboxModeResult;
    }

    public void setAlarmboxModeResult(int alarmboxModeResult) {
        this.alarmboxModeResult = alarmboxModeResult;
    }

    public boolean isHasAlarmLightMode() {
        return hasAlarmLightMode;
    }

    public void setHasAlarmLightMode(boolean hasAlarmLightMode) {
        this.hasAlarmLightMode = hasAlarmLightMode;
    }

    public ArrayList<AlarmHornInfo> getAlarmLightOutStates() {
        return alarmLightOutStates;
    }

    public void setAlarmLightOutStates(ArrayList<AlarmHornInfo> alarmLightOutStates) {
        this.alarmLightOutStates = alarmLightOutStates;
    }

    public int getAlarmLightModeResult() {
        return alarmLightModeResult;
    }

    /**
     * Like the other result setters, this only records the code and leaves the matching flag and
     * states untouched.
     */
    public void setAlarmLightModeResult(int alarmLightModeResult) {
        this.alarmLightModeResult = alarmLightModeResult;
    }
}
