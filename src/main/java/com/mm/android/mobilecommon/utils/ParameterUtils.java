package com.mm.android.mobilecommon.utils;

import android.os.Bundle;

/**
 * Reads why the login screen was opened from its extras.
 */
public class ParameterUtils {
    /** "from" of a login opened from the message pages. */
    private static final int FROM_MESSAGE = 5;

    public static boolean checkIsMessageLogin(Bundle extras) {
        return extras != null && extras.getInt("from", -1) == FROM_MESSAGE;
    }

    /** A login after the account was signed out (another login, an expired session). */
    public static boolean checkIsReEntry(Bundle extras) {
        return extras != null && extras.getBoolean("logout", false);
    }
}
