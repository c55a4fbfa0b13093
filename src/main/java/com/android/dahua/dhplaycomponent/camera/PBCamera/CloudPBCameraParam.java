package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;

/**
 * Playback of a cloud record: the m3u ext info names the record, startTime (seconds into it) where
 * to begin, timeout (seconds) how long to wait for the first data.
 */
public class CloudPBCameraParam extends CameraParam {
    private M3uExtInfo m3uExtInfo;
    private int iProtoType;
    private int startTime;
    private int timeout;
    private float speed = 1;

    public M3uExtInfo getM3uExtInfo() {
        return m3uExtInfo;
    }

    public void setM3uExtInfo(M3uExtInfo m3uExtInfo) {
        this.m3uExtInfo = m3uExtInfo;
    }

    public void setIProtoType(int iProtoType) {
        this.iProtoType = iProtoType;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
