package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.provider3.ProviderHub;

/**
 * Renames a channel: bindAccount a cloud device's (on the cloud, then in the account's channel
 * table), unbindAccount a local device's (in the local channel table). The Handler gets message 1
 * with true once renamed (false when the channel was not found); a cloud failure comes as message
 * 2 with the error code in arg1.
 */
public class AccountBindModelImpl implements AccountBindModel {
    private static final int TIMEOUT = 15000;
    private final RxThread rxThread = new RxThread();

    /** deviceSn, channel number, new name. */
    @Override
    public void bindAccount(final String deviceSn, final String channelNum, final String name, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean renamed = ProviderHub.getSaasProvider().modifyDeviceName(deviceSn, channelNum, name, TIMEOUT);
                if (renamed) {
                    ChannelDao dao = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(),
                            ProviderHub.getApiAccountProvider().getUsername(3));
                    ChannelEntity channel = dao.getChannelBySNAndNum(deviceSn, Integer.parseInt(channelNum));
                    if (channel != null) {
                        channel.setName(name);
                        dao.updateChannel(channel);
                    }
                }
                reply(getHander(), renamed);
            }
        });
    }

    /** Local device id, channel number, new name. */
    @Override
    public void unbindAccount(final String deviceId, final String channelNum, final String name, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                int did = Integer.parseInt(deviceId);
                int num = Integer.parseInt(channelNum);
                // Renamed only when the device has that channel.
                boolean renamed = ChannelManager.instance().getChannelByDIDAndNum(did, num) != null;
                if (renamed) {
                    ChannelManager.instance().updateChannelName(name, did, num);
                }
                reply(getHander(), renamed);
            }
        });
    }

    private static void reply(Handler handler, boolean done) {
        if (handler != null) {
            handler.obtainMessage(1, done).sendToTarget();
        }
    }
}
