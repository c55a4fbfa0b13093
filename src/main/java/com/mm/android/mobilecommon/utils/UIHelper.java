/*
 * Forwards to UIUtils.setEnabledEX, which enables each non-null view or dims it to half alpha.
 */
package com.mm.android.mobilecommon.utils;

import android.view.View;

public class UIHelper {

    /** See UIUtils.setEnabledEX. */
    public static void setEnabledEX(boolean enabled, View... views) {
        UIUtils.setEnabledEX(enabled, views);
    }
}
