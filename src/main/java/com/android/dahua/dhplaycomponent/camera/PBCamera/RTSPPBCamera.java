/*
 * Wraps an RTSPPBCameraParam as a Camera for RTSP playback. The covariant getCameraParam hands
 * callers the playback parameter without a cast.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class RTSPPBCamera extends Camera {
    private RTSPPBCameraParam cameraParam;

    public RTSPPBCamera(RTSPPBCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public RTSPPBCameraParam getCameraParam() {
        return cameraParam;
    }
}
