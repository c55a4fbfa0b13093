package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.provider3.ProviderHub;

/**
 * A cloud channel's alarm message switch: changePassword reads it, changePasswordWithFlag sets it.
 * Both answer message 1 with a Boolean (the state read, or whether the cloud took the new state);
 * a failure comes as message 2 with the BusinessException.
 */
public class PasswordModelImpl implements PasswordModel {
    private static final int TIMEOUT = 15000;
    private final RxThread rxThread = new RxThread();

    /** Reads the switch of the device's channel. */
    @Override
    public void changePassword(final String deviceSn, final String channelNum, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean enabled = ProviderHub.getSaasProvider().isDeviceShared(deviceSn, channelNum, TIMEOUT);
                reply(getHander(), enabled);
            }
        });
    }

    /** Sets the switch of the device's channel. */
    @Override
    public void changePasswordWithFlag(final String deviceSn, final String channelNum, final boolean enabled, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean done = ProviderHub.getSaasProvider().setDeviceEnabled(deviceSn, channelNum, enabled, TIMEOUT);
                reply(getHander(), done);
            }
        });
    }

    private static void reply(Handler handler, boolean value) {
        if (handler != null) {
            handler.obtainMessage(1, value).sendToTarget();
        }
    }
}
