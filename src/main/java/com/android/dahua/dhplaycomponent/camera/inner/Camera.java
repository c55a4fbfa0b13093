package com.android.dahua.dhplaycomponent.camera.inner;

/**
 * A stream source that a play window plays. Each kind of camera holds its own parameter class.
 */
public abstract class Camera {
    /** Whether a failed P2P authentication is reported as a play failure of its own. */
    private boolean throwP2PAuthErr;

    public abstract CameraParam getCameraParam();

    public void setThrowP2PAuthErr(boolean throwP2PAuthErr) {
        this.throwP2PAuthErr = throwP2PAuthErr;
    }
}
