/*
 * Adds an RtspExtInfo to the account and key fields that CameraParam already carries. The field is
 * null until setRtspExtInfo is called.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;

/**
 * Live stream of a cloud device over RTSP.
 */
public class RTSPRTCameraParam extends CameraParam {
    private RtspExtInfo rtspExtInfo;

    public RtspExtInfo getRtspExtInfo() {
        return rtspExtInfo;
    }

    public void setRtspExtInfo(RtspExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }
}
