package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;

import app.provider3.ProviderHub;

/**
 * In-app broadcasts that several screens listen to.
 */
public class SendBroadcastActionUtil {
    /** The account's session is no longer valid; the screens sign out (extra "errorCode"). */
    public static final String ACTION_LOGOUT = "logout_by_auth_error";
    /** Public cloud records of a day were deleted (extra "calendar", the day). */
    public static final String ACTION_REMOVE_PUBLIC_RECORD = "remove_public_record";

    public static void sendLoginOutAction(Context context, int errorCode) {
        Intent intent = new Intent(ACTION_LOGOUT);
        intent.putExtra("errorCode", errorCode);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static void sendRemovePublicRecordAction(Calendar day) {
        Intent intent = new Intent(ACTION_REMOVE_PUBLIC_RECORD);
        intent.putExtra("calendar", day);
        LocalBroadcastManager.getInstance(ProviderHub.getAppProvider().getContext()).sendBroadcast(intent);
    }
}
