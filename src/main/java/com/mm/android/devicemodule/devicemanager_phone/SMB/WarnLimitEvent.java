/*
 * Carries the warning limit loaded by HumanLimitFragment to HumanLimitActivity, which stores it
 * for the limit dialog.
 */
package com.mm.android.devicemodule.devicemanager_phone.SMB;

import com.mm.android.mobilecommon.entity.WarnLimitCorrectNum;

public class WarnLimitEvent {
    public WarnLimitCorrectNum warnLimitNum;

    public WarnLimitEvent(WarnLimitCorrectNum warnLimitNum) {
        this.warnLimitNum = warnLimitNum;
    }
}
