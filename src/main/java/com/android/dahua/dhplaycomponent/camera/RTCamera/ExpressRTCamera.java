package com.android.dahua.dhplaycomponent.camera.RTCamera;

/**
 * Cloud live camera on the express link; it carries the same parameters as CloudBaseRTCamera.
 */
public class ExpressRTCamera extends CloudBaseRTCamera {
    public ExpressRTCamera(CloudBaseRTCameraParam cameraParam) {
        super(cameraParam);
    }
}
