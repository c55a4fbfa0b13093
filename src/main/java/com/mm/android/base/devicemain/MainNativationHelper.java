package com.mm.android.base.devicemain;

import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;

/**
 * Switches the main screen to one of its functions from anywhere in the app: the function goes in
 * the bundle under "seria_param" and the main screen picks it up from a GO_MAIN_PAGE_ACTION event.
 */
public class MainNativationHelper {

    /**
     * The main screen's functions. Callers may send the ordinal instead of the mode (the device
     * add pages send 0 for preview, 5 for the door and 6 for the alarm box), so the order is fixed.
     */
    public enum FunctionMode {
        preivew, playback, devicemanager, message, cloud, door, alarmbox, localfile, favorite,
        favorite_preview, settings, user, cloud_playback, file_play, message_playback
    }

    /** Puts the function into the bundle the page is opened with. */
    public static void setFunctionParams(FunctionMode mode, Bundle bundle) {
        bundle.putSerializable("seria_param", mode);
    }

    public static void navigate(FunctionMode mode) {
        navigate(mode, new Bundle());
    }

    /** Opens the function on the main screen with the given extras (none when null). */
    public static void navigate(FunctionMode mode, Bundle bundle) {
        Bundle data = bundle != null ? bundle : new Bundle();
        setFunctionParams(mode, data);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.GO_MAIN_PAGE_ACTION, data);
    }
}
