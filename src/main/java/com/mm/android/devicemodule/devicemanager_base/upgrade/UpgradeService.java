/*
 * Single shared helper that fetches a device's upgrade information into a caller's DeviceVersion
 * holder, and starts a device upgrade through the component API.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;

public class UpgradeService {

    private static UpgradeService instance;

    public static UpgradeService getInstance() {
        if (instance == null) {
            instance = new UpgradeService();
        }
        return instance;
    }

    public int queryDeviceVersion(String deviceSN, DeviceVersion deviceVersion) {
        // A null holder returns 60004 without calling the service.
        if (deviceVersion == null) {
            return 60004;
        } else {
            // 60004 is kept when the service returns null or throws BusinessException; only a
            // filled holder gives 20000.
            int queryResult = 60004;
            try {
                UpgradeInfo upgradeInfo = ProviderHub.getSaasProvider().getUpgradeInfo(deviceSN, 15000);
                if (upgradeInfo != null) {
                    LogUtil.d("devlog", "queryDeviceVersion is enter deviceSN:" + deviceSN + "--" + upgradeInfo.isCanBeUpgrade() + "--" + upgradeInfo.getCurrentVersion() + "--" + upgradeInfo.getUpgradeVersion() + "--" + upgradeInfo.getUpgradeUrl() + "--" + upgradeInfo.getUpgradeDescription());
                    // The caller's object is filled in place; the int return tells whether it was
                    // filled.
                    deviceVersion.setDeviceSN(deviceSN);
                    deviceVersion.setCanBeUpgrade(upgradeInfo.isCanBeUpgrade());
                    deviceVersion.setSWVersion(upgradeInfo.getCurrentVersion());
                    deviceVersion.setUpgradeVersion(upgradeInfo.getUpgradeVersion());
                    deviceVersion.setUpgradeUrl(upgradeInfo.getUpgradeUrl());
                    deviceVersion.setUpgradeDescription(upgradeInfo.getUpgradeDescription());
                    queryResult = 20000;
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            return queryResult;
        }
    }


    /**
     * Despite the parameter name, UpgradeManager passes its device version text here.
     */
    public void startUpgrade2(DeviceEntity device, String upgradeUrl, IAppListener appListener){
        // The device password is decrypted with the user's AES key before it is passed on,
        // together with the user name and serial number.
        Easy4IpComponentApi.instance().startUpgrade(device.getUserName(),
                Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getAesKey(), device.getPassWord())
                ,device.getSN()
                ,upgradeUrl,appListener);
    }
}
