/*
 * Runs on its own thread when checkLocalUpgrade finds an upgrade check still running, and blocks
 * on the presenter's localUpgradeLatch until getLocalUpgrade's handler counts it down. It then
 * reads the presenter's shared fields to show a failure toast, open the latest-version screen for
 * states 0 and 1, or post the progress query back through the handler.
 */
package com.mm.android.devicemodule.devicemanager_base.cloudupgrade;

import android.content.Intent;
import android.os.Handler;

import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.UpgradeView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.mobilecommon.entity.db.Device;

class LocalUpgradeWaiter implements Runnable {
    final DeviceSettingsPresenter outer;
    final Handler handler;
    final Device device;

    LocalUpgradeWaiter(final DeviceSettingsPresenter outer, Handler handler, Device device) {
        this.outer = outer;
        this.handler = handler;
        this.device = device;
    }

    public void run() {
        try {
            // An interrupt is only logged, and the method goes on to read whatever state the
            // presenter holds.
            this.outer.localUpgradeLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ((UpgradeView) this.outer.viewRef.get()).hideProgressDialog();
        if (!this.outer.hasLocalUpgrade) {
            if (this.outer.lastErrorCode == -2147483569) {
                ((UpgradeView) this.outer.viewRef.get()).showToastInfo(StringRes.livepreview_function_paas_not_support, 0);
            } else {
                ((UpgradeView) this.outer.viewRef.get()).showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
            }

        } else {
            if (this.outer.cloudUpgradeInfo != null) {
                if (this.outer.cloudUpgradeInfo.emState == 0 || this.outer.cloudUpgradeInfo.emState == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("currentVersion", (new String(this.outer.cloudUpgradeInfo.szOldVersion)).trim());
                    ((UpgradeView) this.outer.viewRef.get()).startActivity2(intent, CloudUpgradeLatestActivity.class);
                    return;
                }
            }

            // Posting runs queryUpgradeProgress on the thread whose Looper the handler was built
            // on.
            this.handler.post(new ShowLocalUpgradeRunnable(this));
        }
    }
}
