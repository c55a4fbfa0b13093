/*
 * Single shared entry point that starts the upgrade-related background tasks or hands a direct
 * upgrade to UpgradeService.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.easy4IpApi.IAppListener;

import java.util.concurrent.Executors;

public class UpgradeManager {

    private static UpgradeManager instance;

    /**
     * Created lazily on the first call and reused after that.
     */
    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public void startUpgradeTask(DeviceEntity device, UpgradeStatusTask.UpgradeCallback callback) {
        UpgradeStatusTask task = new UpgradeStatusTask(device, callback);
        // A new cached thread pool is made on each call, so status tasks run in parallel instead
        // of on the AsyncTask default executor that execute() uses below.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void startUpgrade(DeviceEntity deviceEntity,String deviceVersion,IAppListener appListener){
        UpgradeService.getInstance().startUpgrade2(deviceEntity,deviceVersion,appListener);
    }

    public void upgradeDevice(UpgradeDeviceTask.UpgradeDoneCallback callback, String deviceSN, String upgradeVersion) {
        new UpgradeDeviceTask(callback, deviceSN, upgradeVersion).execute();
    }

    public void queryUpgradeProgress(QueryUpgradeProgressTask.ProgressCallback callback, String deviceSN) {
        new QueryUpgradeProgressTask(callback, deviceSN).execute();
    }
}
