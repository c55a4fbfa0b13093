package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.provider3.ProviderHub;

/**
 * A cloud device's video encryption as its settings screen runs it: turning it off with its
 * password (message 1 when done), checking the password (message 1 with the VerifyEncryptInfo),
 * and sending the account a valid code to reset it. Failures come as message 2 with the
 * BusinessException.
 */
public class UserAccountModelImpl implements UserAccountModel {
    private static final int TIMEOUT = 15000;
    private final RxThread rxThread = new RxThread();

    /** Turns the device's video encryption off: its key is cleared with the current password. */
    @Override
    public void modifyDevicePassword(final String devID, final String modifyPassword, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean closed = ProviderHub.getSaasProvider().setDeviceEncryptionPassword(devID, modifyPassword, "", TIMEOUT);
                if (closed) {
                    DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(),
                            ProviderHub.getApiAccountProvider().getUsername(3)).updateEncryptMode(devID, 0);
                }
                if (getHander() != null) {
                    getHander().obtainMessage(closed ? 1 : 0).sendToTarget();
                }
            }
        });
    }

    /** Sends the account (phone or e-mail) a valid code; the user provider answers the Handler. */
    @Override
    public void updateAccountUniversalInfo(UniAccountUniversalInfo accountUniversalInfo, Handler handler) {
        ProviderHub.getUserProvider().sendValidCode(accountUniversalInfo, handler);
    }

    /** Checks the device's video encryption password. */
    @Override
    public void verifyDevicePassword(final String devID, final String oldPassword, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                VerifyEncryptInfo info = ProviderHub.getSaasProvider().verifyEncryptionPassword(devID, oldPassword, TIMEOUT);
                if (getHander() != null) {
                    getHander().obtainMessage(1, info).sendToTarget();
                }
            }
        });
    }

    @Override
    public UniUserInfo getUserInfo() {
        return ProviderHub.getUserProvider().getUserInfo();
    }
}
