/*
 * Asks the SaaS provider for a device's status code or online state in a task on its own RxThread,
 * and posts the answer to the caller's Handler if getHander still returns one.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class DeviceStatusModel implements DeviceConfigModel {
    private RxThread thread;
    public DeviceStatusModel() {
        this.thread = new RxThread();
    }

    /**
     * The status code itself becomes the message what, with a null obj, so the receiver must
     * switch on the returned status values.
     */
    @Override
    public void getDeviceStatusCode(final String sn, Handler handler) {
        BaseRxOnSubscribe rxhandler = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                int retDeviceStatus = ProviderHub.getSaasProvider()
                        .getDeviceStatus(sn, 60000);
                Handler muHandlerRef = getHander();
                if(muHandlerRef != null) {
                    muHandlerRef.obtainMessage(retDeviceStatus, null).sendToTarget();
                }
            }
        };
        thread.createThread(rxhandler);
    }

    /**
     * Replies with what 20000 and the online flag for this serial and channel, boxed as a Boolean
     * in obj.
     */
    @Override
    public void checkDeviceOnline(final String sn, final int channelId, Handler handler) {
        BaseRxOnSubscribe rxhandler = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean retDeviceStatus = ProviderHub.getSaasProvider()
                        .checkDeviceOnline(sn, channelId, 60000);
                Handler muHandlerRef = getHander();
                if(muHandlerRef != null) {
                    muHandlerRef.obtainMessage(20000, retDeviceStatus).sendToTarget();
                }
            }
        };
        thread.createThread(rxhandler);
    }
}
