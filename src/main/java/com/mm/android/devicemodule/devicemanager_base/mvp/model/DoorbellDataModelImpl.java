/*
 * Implements DeviceConfigModel2 by fetching devices linked to a doorbell and by sending a chime
 * list for it. Each runs as a BaseRxOnSubscribe task on one shared RxThread. In loadRelatedNames,
 * itemType picks the remote call: 5 reads related chimes and reports their bell serial numbers,
 * and 6 reads the door list and reports door IDs. Both methods post their result under code 20000.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

public class DoorbellDataModelImpl implements DeviceConfigModel2 {

    private RxThread rxThread = new RxThread();

    @Override
    public void loadRelatedNames(final int itemType, final String sn,final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // An itemType other than 5 or 6 makes no call and posts no message, so the caller
                // hears nothing back.
                if (itemType == 5) {
                    List<RelateChimeInfo> relatedDevices = ProviderHub.getSaasProvider().getRelatedChimes(sn, 10 *1000);
                    List<String> relateMacDeviceName = new ArrayList<>();
                    // A null reply becomes an empty list, so the receiver gets an empty list
                    // rather than null.
                    if (relatedDevices != null) {
                        for (RelateChimeInfo relateChimeInfo : relatedDevices) {
                            relateMacDeviceName.add(relateChimeInfo.getBellSN());
                        }
                    }
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(20000,relateMacDeviceName).sendToTarget();
                    }
                } else if (itemType == 6) {
                    List<DoorInfo> doorInfos = ProviderHub.getSaasProvider().getDoorList(sn, 10 *1000);
                    List<String> relateMacDeviceName = new ArrayList<>();
                    if (doorInfos != null) {
                        for (DoorInfo doorInfo : doorInfos) {
                            // Door IDs are collected here, whereas RelateChimeModelImpl collects
                            // door names for the same item type.
                            relateMacDeviceName.add(doorInfo.getDoorId());
                        }
                    }
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(20000,relateMacDeviceName).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void bindChimes(final String sn, final List<String> configSns, final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // sn and configSns go to removeDeviceList with timeout argument 10000. The boolean
                // result is posted under code 20000, the same code loadRelatedNames uses, so a
                // receiver of both must tell them apart some other way.
                boolean b = ProviderHub.getSaasProvider().removeDeviceList(sn, configSns, 10000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(20000, b).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);

    }
}
