/*
 * Opens the fingerprint screens: one call starts the identify activity with no extras, the other
 * starts the guide activity with a Bundle that describes a prompt. The guide Bundle always carries
 * the action under "Flag", and for each known action it also fills the icon, title, tip text and
 * left and right button labels from app resources. The Bundle is attached under the single
 * "HELP_TO_ACT" extra, so the guide activity reads both the flag and the prompt content from that
 * one key.
 */
package com.mm.android.usermodule.fingerPrint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ui.resources.DrawableRes;
import app.ui.resources.StringRes;

public class FingerprintActivityLauncher {

    /**
     * Starts the identify screen from the given activity; nothing is passed to it.
     */
    public static void openFingerprintIdentify(Activity activity) {
        Intent i = new Intent(activity, FingerprintIdentifyActivity.class);
        activity.startActivity(i);
    }

    /**
     * The action must not be null, because a switch on a null String throws NullPointerException
     * before any activity is started.
     */
    public static void openFingerprintGuide(Activity activity, String action) {
        Intent i = new Intent(activity, FingerprintGuideActivity.class);
        Bundle helpToAct = new Bundle();
        // Flag is written before the switch, so even an unrecognised action reaches the guide
        // screen with its flag set.
        helpToAct.putString("Flag", action);
        switch (action) {
        case "first":
            // Text-only prompts put 0 for the icon; only the verify and try-again prompts set a
            // drawable.
            helpToAct.putInt("commonIcon", 0);
            helpToAct.putString("commonTitle", activity.getResources().getString(StringRes.user_fingerprint_app_fingerprint_login));
            helpToAct.putString("commonTips", activity.getResources().getString(StringRes.user_fingerprint_do_you_open_fingerprint_login));
            helpToAct.putString("commonLeftBtnText", activity.getResources().getString(StringRes.common_button_cancel));
            helpToAct.putString("commonRightBtnText", activity.getResources().getString(StringRes.common_button_open));
            break;
        case "second":
            helpToAct.putInt("commonIcon", 0);
            helpToAct.putString("commonTitle", activity.getString(StringRes.common_alert_hint));
            helpToAct.putString("commonTips", activity.getString(StringRes.user_fingerprint_open_fingerprint_login_help_hints));
            // This prompt has a single button, so the left label is an empty string rather than
            // left out.
            helpToAct.putString("commonLeftBtnText", "");
            helpToAct.putString("commonRightBtnText", activity.getString(StringRes.common_button_know));
            break;
        case "third":
            helpToAct.putInt("commonIcon", 0);
            helpToAct.putString("commonTitle", activity.getString(StringRes.user_touch_login_not_using_touch_id));
            helpToAct.putString("commonTips", activity.getString(StringRes.user_touch_login_please_turn_on_touch_id_in_system_settings));
            helpToAct.putString("commonLeftBtnText", activity.getString(StringRes.common_button_cancel));
            helpToAct.putString("commonRightBtnText", activity.getString(StringRes.common_button_setting));
            break;
        case "VERIFY_FINGERPRINT":
            helpToAct.putInt("commonIcon", DrawableRes.user_module_btn_fingerprint_small);
            // The fingerprint prompts show the icon in place of a title and keep only the cancel
            // button, so the title and the right label are empty.
            helpToAct.putString("commonTitle", "");
            helpToAct.putString("commonTips", activity.getString(StringRes.user_touch_login_please_verify_touch_id));
            helpToAct.putString("commonLeftBtnText", activity.getString(StringRes.common_button_cancel));
            helpToAct.putString("commonRightBtnText", "");
            break;
        case "TRY_AGAIN":
            helpToAct.putInt("commonIcon", DrawableRes.user_module_btn_fingerprint_small);
            helpToAct.putString("commonTitle", "");
            helpToAct.putString("commonTips", activity.getString(StringRes.user_account_safe_fingerprint_try_again));
            helpToAct.putString("commonLeftBtnText", activity.getString(StringRes.common_button_cancel));
            helpToAct.putString("commonRightBtnText", "");
            break;
        case "UP_TO_MAXIXUM_WRONG_TIMES":
            helpToAct.putInt("commonIcon", 0);
            helpToAct.putString("commonTitle", activity.getString(StringRes.common_alert_hint));
            helpToAct.putString("commonTips", activity.getString(StringRes.user_touch_login_please_login_using_pwd_for_too_many_failed_attempts));
            helpToAct.putString("commonLeftBtnText", "");
            helpToAct.putString("commonRightBtnText", activity.getString(StringRes.common_button_confirm));
            break;

        case "FORBIT_FINGERPRINT":
            helpToAct.putInt("commonIcon", 0);
            helpToAct.putString("commonTitle", activity.getString(StringRes.user_account_safe_fingerprint_login));
            helpToAct.putString("commonTips", activity.getString(StringRes.user_account_safe_do_you_close_fingerprint_login));
            helpToAct.putString("commonLeftBtnText", activity.getString(StringRes.common_button_cancel));
            helpToAct.putString("commonRightBtnText", activity.getString(StringRes.common_button_confirm));
            break;
        // Any other action leaves the prompt keys unset, and the Bundle then holds only Flag.
        default:
            break;
        }
        // The Bundle is attached after the switch, so every branch, the default included, is
        // delivered the same way.
        i.putExtra("HELP_TO_ACT", helpToAct);
        activity.startActivity(i);
    }
}
