/*
 * Holds a DirectRTCameraParam for a direct device live stream. The narrowed getCameraParam return
 * exposes the channel, login info and login handle without a cast.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DirectRTCamera extends Camera {
    private DirectRTCameraParam cameraParam;

    public DirectRTCamera(DirectRTCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public DirectRTCameraParam getCameraParam() {
        return cameraParam;
    }
}
