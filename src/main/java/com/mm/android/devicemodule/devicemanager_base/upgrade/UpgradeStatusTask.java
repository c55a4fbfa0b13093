/*
 * Checks on a background thread whether a device can be upgraded and what state any upgrade is in,
 * then reports to a callback on the main thread. It first fills a DeviceVersion through
 * UpgradeService, then fetches the upgrade status by the call that fits the device's platform and
 * type, copies the status into that DeviceVersion, and turns a failed or empty status into 60002.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import android.os.AsyncTask;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;

public class UpgradeStatusTask extends AsyncTask<String, Integer, Integer> {
    private DeviceEntity device;

    private String status;
    private String progress;

    private UpgradeCallback callback;
    private DeviceVersion version;

    public UpgradeStatusTask(DeviceEntity device, UpgradeCallback callback) {
        this.device = device;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        DeviceVersion deviceVersion = new DeviceVersion();
        // Any code other than 20000 is returned unchanged, for example 60004, and then version,
        // status and progress all stay null.
        int result = UpgradeService.getInstance().queryDeviceVersion(device.getSN(), deviceVersion);
        if (result == 20000) {
            version = deviceVersion;
            try {
                UpgradeStatusInfo upgradeStatusInfoEntry;
                // Platform values below 2 always use the plain status call.
                if(device.getDevPlatform() < 2){
                    upgradeStatusInfoEntry = ProviderHub.getSaasProvider().getUpgradeStatus(device.getSN(), 45000);
                }else{
                    // Devices of type -100 are queried together with the user name
                    if(device.getDeviceType() == -100){
                        upgradeStatusInfoEntry=ProviderHub.getSaasProvider().getUpgradeStatusByUser(device.getSN(),device.getUserName(),
                                45000);
                    }else{
                        upgradeStatusInfoEntry = ProviderHub.getSaasProvider().getUpgradeStatus(device.getSN(), 45000);
                    }
                }
                if (upgradeStatusInfoEntry != null) {
                    status = upgradeStatusInfoEntry.getStatus();
                    progress = String.valueOf(upgradeStatusInfoEntry.getPercent());
                    // The status is also copied into the version object, so the callback can read
                    // it from either argument.
                    version.setStatues(status);
                }
            } catch (BusinessException e) {
                e.printStackTrace();
                // An exception sets 60002, but version is still set and handed to the callback.
                result = 60002;
            }

            // A null or empty status also gives 60002, even when the version query succeeded.
            if (status == null || status.length() <= 0) {
                result = 60002;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (callback != null) {
            LogUtil.d("devlog", "onPostExecute result:" + integer + "--mStatue:" + status + "--mProgress:" + progress + "--mDeviceVersion:" + version);
            // All four values are passed even on failure, so the callback must accept null status,
            // progress or version.
            callback.onUpgradeResult(integer, status, progress, version);
        }
    }

    public interface UpgradeCallback {
        void onUpgradeResult(int result, String status, String progress, DeviceVersion deviceVersion);
    }
}
