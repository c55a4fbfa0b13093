/*
 * Retry prompt shown after a failed fingerprint attempt, carrying the try-again hint text.
 */
package com.mm.android.usermodule.fingerPrint;

import app.ui.resources.StringRes;

public class FingerprintIdentifyAgainFragment extends BaseFingerprintIdentifyFragment {

    @Override
    String getHintText() {
        return getResources().getString(StringRes.user_account_safe_fingerprint_try_again);
    }
}
