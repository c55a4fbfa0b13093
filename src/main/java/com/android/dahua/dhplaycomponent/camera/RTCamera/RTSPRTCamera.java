/*
 * Wraps an RTSPRTCameraParam as a Camera for RTSP live play. Its getCameraParam override returns
 * the RTSP type, so the ext info needs no cast.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class RTSPRTCamera extends Camera {
    private RTSPRTCameraParam cameraParam;

    public RTSPRTCamera(RTSPRTCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public RTSPRTCameraParam getCameraParam() {
        return cameraParam;
    }
}
