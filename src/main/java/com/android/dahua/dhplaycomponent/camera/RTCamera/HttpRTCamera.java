/*
 * Pairs the Camera base with an HttpRTCameraParam. Callers read the HTTP ext info and handle key
 * through the covariant getCameraParam, with no cast needed.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class HttpRTCamera extends Camera {
    private HttpRTCameraParam cameraParam;

    public HttpRTCamera(HttpRTCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public HttpRTCameraParam getCameraParam() {
        return cameraParam;
    }
}
