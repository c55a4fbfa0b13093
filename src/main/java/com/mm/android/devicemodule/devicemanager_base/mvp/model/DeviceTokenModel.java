/*
 * Fetches a device token from the SaaS provider in a task and posts it to the caller's Handler as
 * message 1, with the token string as obj.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;

public class DeviceTokenModel implements DiskModel {
    private volatile RxThread thread;
    /**
     * Creates the RxThread on first use with double-checked locking. volatile makes the fully
     * built object visible to other threads, and the second null check inside the lock keeps two
     * racing callers from creating two instances.
     */
    protected IThread getThread() {
        if(null == thread) {
            synchronized (BaseProvider.class) {
                if(null == thread) {
                    thread = new RxThread();
                }
            }
        }
        return thread;
    }

    @Override
    public void fetchDeviceToken(final String sn, final int timeout, Handler handler) {
        BaseRxOnSubscribe rxHandler = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String token = ProviderHub.getSaasProvider()
                        .getDeviceToken(sn, timeout, 45000);
                Handler handler = getHander();
                if(handler != null) {
                    handler.obtainMessage(1, token).sendToTarget();
                }
            }
        };
        getThread().createThread(rxHandler);
    }
}
