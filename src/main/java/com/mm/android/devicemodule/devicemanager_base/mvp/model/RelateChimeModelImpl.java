/*
 * Loads the names linked to a doorbell as a BaseRxOnSubscribe task on one RxThread shared by the
 * instance. itemType selects the source: 5 lists related chimes by bell serial number, and 6 lists
 * doors by name. The result goes to the handler as a List<String> under code 20000.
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

public class RelateChimeModelImpl implements RelateChimeModel {

    private RxThread rxThread = new RxThread();

    @Override
    public void loadRelatedNames(final int itemType, final String sn,final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // For example, itemType 5 with two related chimes posts their two bell serial
                // numbers in reply order, while itemType 7 makes no call and posts nothing.
                if (itemType == 5) {
                    List<RelateChimeInfo> relatedDevices = ProviderHub.getSaasProvider().getRelatedChimes(sn, 10 *1000);
                    List<String> relateMacDeviceName = new ArrayList<>();
                    // A null reply is turned into an empty list instead of being posted as null.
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
                            // Door names rather than door IDs are collected, so a caller that
                            // needs IDs cannot recover them from this list.
                            relateMacDeviceName.add(doorInfo.getDoorName());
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
}
