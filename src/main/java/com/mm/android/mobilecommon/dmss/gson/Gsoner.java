/*
 * One Gson, built when the class loads, returned on every call.
 */
package com.mm.android.mobilecommon.dmss.gson;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public class Gsoner {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
