package com.mm.android.usermodule.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.mm.android.usermodule.R;

/**
 * The tip shown when the cloud refuses a request because it came too often (error 2026): for a
 * code sent to a phone ("GetValidCodeToPhone"), to an email address ("GetValidCodeToEmail") or
 * for a login ("Login").
 */
public class TipDialogHelper {

    public static void show(Activity activity, String type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int message = "GetValidCodeToPhone".equals(type) ? R.string.user_limit_tip_valid_code_phone
                : "GetValidCodeToEmail".equals(type) ? R.string.user_limit_tip_valid_code_email
                : R.string.user_limit_tip_login;
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.common_confirm, null)
                .show();
    }
}
