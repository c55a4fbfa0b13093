/*
 * Fetches a device's ability status for one serial number and sends the result back through an
 * Android Handler. The device lookup and the remote call run inside a BaseRxOnSubscribe task that
 * is handed to a new RxThread. The result arrives as message code 1 carrying the
 * AbilityStatusInfo.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbilityModelImpl implements AbilityModel {

    @Override
    public void getAbilityStatus(final String sn,final String imagePath,final List<String> abilitys,final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                AbilityStatusInfo abilityStatusInfo = null;
                // The local device record is looked up by serial number in the store for the
                // current account name. It only decides which form the ability list is sent in.
                final DeviceEntity device = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(),
                        ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceBySN(sn);
                // A missing device, or one whose channel count is not 1, gets the abilities in a
                // map keyed by imagePath. For example, a 4-channel device sends {imagePath:
                // abilitys}, while a 1-channel device sends the plain list.
                if (device == null || device.getChannelCount() != 1) {
                    Map<String, List<String>> abilityMap = new HashMap<>();
                    abilityMap.put(imagePath, abilitys);
                    abilityStatusInfo = ProviderHub.getSaasProvider().getAbilityStatus(sn,null,abilityMap,15000);
                } else {
                    abilityStatusInfo = ProviderHub.getSaasProvider().getAbilityStatus(sn,abilitys,null,15000);
                }
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1,abilityStatusInfo).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(task);

    }
}
