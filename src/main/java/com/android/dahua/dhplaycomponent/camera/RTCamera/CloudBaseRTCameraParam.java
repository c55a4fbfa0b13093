package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;

/**
 * Live stream of a cloud camera named by its camera id ("LocalCamera" for the phone's own).
 */
public class CloudBaseRTCameraParam extends CameraParam {
    private String cameraID;
    private int streamType;

    public String getCameraID() {
        return cameraID;
    }

    public int getStreamType() {
        return streamType;
    }
}
