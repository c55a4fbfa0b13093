/*
 * Implements BellModel with three remote doorbell calls. Each call is wrapped in a
 * BaseRxOnSubscribe task and started on one shared RxThread. Each task makes one SaaS provider
 * call with a timeout argument of 60 * 1000. It posts the result to the task's handler and skips
 * the post when no handler is available.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

public class DoorbellConfigModelImpl implements BellModel {

    /**
     * One RxThread is reused for every task this instance starts.
     */
    private RxThread rxThread = new RxThread();

    @Override
    public void setRelatedChimes(final String sn, final List<String> configSns,final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The boolean is posted under code 20000, while the other two methods use code 1,
                // so the receiver must match on the right code.
                boolean b = ProviderHub.getSaasProvider().checkDeviceList(sn,configSns,60 * 1000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(20000,b).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void getChannelCount(final String sn, final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The count comes from getMessageCount and is posted as an Integer under code 1.
                int channelCount = ProviderHub.getSaasProvider().getMessageCount(sn,60 * 1000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1,channelCount).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void setChannelEnabled(final String channelId,final int addCount,final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // addCount is passed through unchanged, and the boolean outcome is posted under
                // code 1.
                boolean result = ProviderHub.getSaasProvider().enableDeviceChannel(channelId,addCount,60 * 1000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1,result).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }
}
