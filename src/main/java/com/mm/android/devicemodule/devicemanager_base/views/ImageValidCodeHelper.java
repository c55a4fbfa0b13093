/*
 * Shows the image validation code dialog for the given url. If a dialog fragment is already
 * registered under the tag, it is reused; otherwise a new one is created.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.usermodule.widget.LCImageValidCodeDialog;

public class ImageValidCodeHelper {
    public static void show(final FragmentActivity activity, String url) {
        // A null activity has no fragment manager, so nothing is shown.
        if (activity == null) {
            return;
        }
        LCImageValidCodeDialog dialog = (LCImageValidCodeDialog) activity.getSupportFragmentManager().findFragmentByTag("IMAGE_VALID_CODE_DIALOG");
        if (dialog == null) {
            dialog = new LCImageValidCodeDialog();
        }
        dialog.setToken(url);
        dialog.show(activity.getSupportFragmentManager(), "IMAGE_VALID_CODE_DIALOG");
    }
}
