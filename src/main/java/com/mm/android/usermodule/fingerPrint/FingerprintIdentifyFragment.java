/*
 * First fingerprint prompt, asking the user to verify their fingerprint.
 */
package com.mm.android.usermodule.fingerPrint;

import app.ui.resources.StringRes;

public class FingerprintIdentifyFragment extends BaseFingerprintIdentifyFragment {

    @Override
    String getHintText() {
        return getResources().getString(StringRes.user_touch_login_please_verify_touch_id);
    }
}
