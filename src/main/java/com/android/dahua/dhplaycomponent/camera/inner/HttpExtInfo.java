package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.common.RtspExtInfo;

/**
 * What an HTTP camera asks the cloud for: the same as an RTSP camera's RtspExtInfo (device,
 * channel, stream, and for playback a time range or a file id).
 */
public class HttpExtInfo extends RtspExtInfo {

    public void setIsForceMts(boolean forceMts) {
        setForceMts(forceMts);
    }
}
