/*
 * Binds a DPSRTCameraParam to the Camera base. getCameraParam returns it with its own type, so its
 * RealInfo is reachable without a cast.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DPSRTCamera extends Camera {
    private DPSRTCameraParam cameraParam;

    public DPSRTCamera(DPSRTCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public DPSRTCameraParam getCameraParam() {
        return cameraParam;
    }
}
