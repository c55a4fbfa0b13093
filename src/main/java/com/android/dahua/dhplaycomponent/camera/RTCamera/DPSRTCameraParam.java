package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;

/**
 * Live stream through a DPS platform; realInfo is null until the platform has described it.
 */
public class DPSRTCameraParam extends CameraParam {
    private RealInfo realInfo;

    public RealInfo getRealInfo() {
        return realInfo;
    }

    public static class RealInfo {
        private int streamType;

        public int getStreamType() {
            return streamType;
        }
    }
}
