/*
 * Carries a snapshot of a camera's white light, searchlight and siren countdown, plus the device
 * clock. It is filled through setters and read back through getters.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The light and siren state of a camera: white light and searchlight on/off, the siren's countdown
 * (seconds) and the device's local time (ms).
 */
public class SoundCameraStatusInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * deviceId has a setter but no getter, so this class can store it but not hand it back.
     */
    private String deviceId;
    private boolean whiteLightOn;
    private boolean searchLightOn;
    /**
     * Unset, the int is 0 and the booleans are false, so an object with nothing set reads as both
     * lights off and a countdown of 0.
     */
    private int countDownTime;
    private long clientLocalTime;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isWhiteLightOn() {
        return whiteLightOn;
    }

    public void setWhiteLightOn(boolean whiteLightOn) {
        this.whiteLightOn = whiteLightOn;
    }

    public boolean isSearchLightOn() {
        return searchLightOn;
    }

    public void setSearchLightOn(boolean searchLightOn) {
        this.searchLightOn = searchLightOn;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public long getClientLocalTime() {
        return clientLocalTime;
    }

    public void setClientLocalTime(long clientLocalTime) {
        this.clientLocalTime = clientLocalTime;
    }
}
