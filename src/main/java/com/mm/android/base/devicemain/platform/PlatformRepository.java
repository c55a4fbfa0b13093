/*
 * Runs platform login and platform info requests on a lazily created RxThread. Each request is
 * wrapped in a BaseRxOnSubscribe that posts the returned object to the caller's Handler as message
 * what 1.
 */
package com.mm.android.base.devicemain.platform;

import android.os.Handler;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;

public class PlatformRepository implements PlatformDataSource {

    /**
     * volatile so the double-checked lock in getThread publishes a fully built instance to other
     * threads.
     */
    private volatile RxThread rxThread = null;

    protected IThread getThread() {
        if (rxThread == null) {
            // The lock is on BaseProvider.class, so creation is serialized across every instance,
            // not just this one.
            synchronized (BaseProvider.class) {
                if (rxThread == null) {
                    rxThread = new RxThread();
                }
            }
        }
        return rxThread;
    }

    @Override
    public void loginPlatform(final String account, final String secretKey, final String defaultPassword,
                              final String host, final Handler callback) {

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                // Blocking call with a 120 s timeout. A BusinessException skips the success
                // message and propagates out of doTask to BaseRxOnSubscribe, which holds the same
                // handler.
                UniUserInfo uniUserInfo = ProviderHub.getSaasProvider().login(account, secretKey, defaultPassword, host, 120 * 1000);

                if (null != callback) {
                    callback.obtainMessage(1, uniUserInfo).sendToTarget();
                }
            }
        };

        getThread().createThread(task);
    }

    @Override
    public void fetchPlatformInfo(final String account, final String password, final Handler callback) {

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                // Same pattern with a 15 s timeout; with a null handler the request still runs but
                // nothing is posted.
                UpdatePlatformInfo updatePlatformInfo = ProviderHub.getSaasProvider().fetchPlatformInfo(account, password, 15000);

                if (null != callback) {
                    callback.obtainMessage(1, updatePlatformInfo).sendToTarget();
                }
            }
        };
        getThread().createThread(task);
    }
}
