/*
 * Handles the two answers of the update platform dialog for CCTVMainActivity. OK saves the upgrade
 * file name and path and starts the upgrade with the current app version. Cancel shows a tip that
 * cannot be cancelled and saves the same info only when its button is tapped.
 */
package com.mm.android.phone.main;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.phone.main.dialog.UpdatePlatformDialog;

class UpgradeDialogCallback implements UpdatePlatformDialog.ActionListener {
    final CCTVMainActivity activity;
    final String updateFilePath;
    final String updateFileName;

    UpgradeDialogCallback(CCTVMainActivity activity,
                          String updateFileName,String updateFilePath) {
        this.activity = activity;
        this.updateFileName=updateFileName;
        this.updateFilePath=updateFilePath;
    }

    @Override
    public void onOk() {
        // The version is read before saving, then passed to handleUpgrade along with an empty
        // third argument.
        String version = ProviderHub.getLocalDataProvider().getCurrentVersion();
        ProviderHub.getLocalDataProvider().saveUpgradeInfo(updateFileName,updateFilePath);
        activity.handleUpgrade(updateFileName,version,"");
    }

    @Override
    public void onCancel() {
        // Built on activityRef; the upgrade info is saved only if the user taps the button, never
        // on cancel alone.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity.activityRef);
        builder.setCancelable(false);
        builder.setMessage(R.string.go_upgrade_tip);
        builder.setPositiveButton(R.string.common_button_know, (dialog, which) -> {
                    dialog.dismiss();
                    ProviderHub.getLocalDataProvider().saveUpgradeInfo(updateFileName,updateFilePath);
                }).show();
    }
}
