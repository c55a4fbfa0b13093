/*
 * Wraps a DirectPBCameraParam as a Camera; getCameraParam narrows the return type so callers read
 * the channel fields without a cast.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DirectPBCamera extends Camera {
    private DirectPBCameraParam cameraParam;

    public DirectPBCamera(DirectPBCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public DirectPBCameraParam getCameraParam() {
        return cameraParam;
    }
}
