package com.mm.android.usermodule.widget;

import android.app.Activity;

/**
 * The request-limit tip of TipDialogHelper, under the name this screen uses.
 */
public class ValidCodeDialogHelper extends TipDialogHelper {

    public static void showGetValidCodeTip(Activity activity, String type) {
        show(activity, type);
    }
}
