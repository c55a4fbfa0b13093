/*
 * Wraps a FileCameraParam as a Camera; getCameraParam narrows the return type so callers read the
 * file path without a cast.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class FileCamera extends Camera {
    private FileCameraParam cameraParam;

    public FileCamera(FileCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    @Override
    public FileCameraParam getCameraParam() {
        return cameraParam;
    }
}
