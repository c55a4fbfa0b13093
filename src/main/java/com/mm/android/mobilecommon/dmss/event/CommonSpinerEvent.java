package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

/**
 * Carries the choice made on the common spinner page back to the screen that opened it.
 */
public class CommonSpinerEvent extends DMSSCommonEvent {

    public CommonSpinerEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
