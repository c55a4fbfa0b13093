/*
 * Wraps a CloudPBCameraParam as a Camera; getCameraParam narrows the return type so callers read
 * the cloud fields without a cast.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class CloudPBCamera extends Camera {
    private CloudPBCameraParam cameraParam;

    public CloudPBCamera(CloudPBCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public CloudPBCameraParam getCameraParam() {
        return cameraParam;
    }
}
