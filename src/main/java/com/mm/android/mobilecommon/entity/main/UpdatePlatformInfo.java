package com.mm.android.mobilecommon.entity.main;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A notice of the cloud platform for this app version. uuid holds the notice time (ms since the
 * epoch as text); messageMark 1 asks the app to show the notice.
 */
public class UpdatePlatformInfo extends DataInfo {
    private int messageMark;

    public int getMessageMark() {
        return messageMark;
    }
}
