/*
 * Wraps an HttpPBCameraParam as a Camera; getCameraParam narrows the return type so callers read
 * the HTTP playback fields without a cast.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class HttpPBCamera extends Camera {
    private HttpPBCameraParam cameraParam;

    public HttpPBCamera(HttpPBCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public HttpPBCameraParam getCameraParam() {
        return cameraParam;
    }
}
