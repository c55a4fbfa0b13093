package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCameraParam;

/**
 * Playback of a cloud device over HTTP: the link fields of HttpRTCameraParam, with the play list
 * URL, offsetTime (seconds) the position to begin at, and the speed.
 */
public class HttpPBCameraParam extends HttpRTCameraParam {
    private String httpURL;
    private int offsetTime;
    private float speed = 1;

    public void setHttpURL(String httpURL) {
        this.httpURL = httpURL;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
