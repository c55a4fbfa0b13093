/*
 * Wraps a CloudBaseRTCameraParam as a Camera for a cloud live stream. ExpressRTCamera inherits
 * this holder unchanged and uses the same parameter type.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class CloudBaseRTCamera extends Camera {
    private CloudBaseRTCameraParam cameraParam;

    public CloudBaseRTCamera(CloudBaseRTCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public CloudBaseRTCameraParam getCameraParam() {
        return cameraParam;
    }
}
