/*
 * Asks the main provider to release an activity, but only when the user provider reports a
 * non-empty user name.
 */
package com.mm.android.playmodule.helper;

import android.app.Activity;
import android.text.TextUtils;

import app.provider3.ProviderHub;

public class PlayActivityHelper {




    public static void releaseActivity(Activity playBackActivity) {
        if(!TextUtils.isEmpty(ProviderHub.getUserProvider().getUserName())) {
            ProviderHub.getMainProvider().releaseActivity(playBackActivity);
        }
    }

}
