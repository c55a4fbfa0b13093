/*
 * Runs doorbell queries and updates through the SaaS provider in tasks on one RxThread and posts
 * each result to the caller's Handler. All three replies use what 20000, so a Handler shared
 * across calls can tell them apart only by obj: a RingsInfo list, a Boolean, or null.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

public class DoorbellModel implements RingModel {

    private RxThread thread;

    public DoorbellModel() {
        thread = new RxThread();
    }

    /**
     * Sends the ring list for this serial as obj; the Handler is read through getHander, and the
     * message is dropped when that returns null.
     */
    @Override
    public void getRingsInfo(final String sn, Handler guiHandle) {
        BaseRxOnSubscribe rxHandler = new BaseRxOnSubscribe(guiHandle) {
            @Override
            public void doTask() throws BusinessException {
                List<RingsInfo> ret = ProviderHub.getSaasProvider()
                        .getRingsInfo(sn, 60000);
                Handler handler = getHander();
                if(handler != null) {
                    handler.obtainMessage(20000, ret).sendToTarget();
                }
            }
        };
        thread.createThread(rxHandler);
    }

    /**
     * Sends the doorbell check result for this serial and channel as a Boolean.
     */
    @Override
    public void checkDoorbell(final String sn, final int channelid, Handler guiHandle) {
        BaseRxOnSubscribe rxHandler = new BaseRxOnSubscribe(guiHandle) {
            @Override
            public void doTask() throws BusinessException {
                boolean ret = ProviderHub.getSaasProvider()
                        .checkDoorbell(sn, channelid, 60000);
                Handler handler = getHander();
                if(handler != null) {
                    handler.obtainMessage(20000, ret).sendToTarget();
                }
            }
        };
        thread.createThread(rxHandler);
    }

    /**
     * The update call receives only the ringtone and receivers, and the reply carries no obj, so
     * success is signalled only by the message arriving.
     */
    @Override
    public void updateRingTargets(final String sn, final int ringtone, final List<String> receivers, Handler guiHandle) {
        BaseRxOnSubscribe rxHandler = new BaseRxOnSubscribe(guiHandle) {
            @Override
            public void doTask() throws BusinessException {
                ProviderHub.getSaasProvider()
                        .updateRingTargets(ringtone, receivers, 60000);
                Handler handler = getHander();
                if(handler != null) {
                    handler.obtainMessage(20000, null).sendToTarget();
                }
            }
        };
        thread.createThread(rxHandler);
    }
}
