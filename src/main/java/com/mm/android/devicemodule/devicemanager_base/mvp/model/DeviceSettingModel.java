/*
 * Each call is an RxThread task that talks to the cloud through ProviderHub's SaaS provider, or
 * through a RequestSender request for the delete. It passes the relate type by its enum name and
 * the channel through channel(), and posts message 1 through reply. Failures are thrown as
 * BusinessException out of doTask for BaseRxOnSubscribe to handle.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.lorreno.opensdk.api.bean.DeleteDoorbellMusic;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.cloud.api.RequestSender;
import app.provider3.ProviderHub;

/**
 * The cloud ringtones of a device: the list with the current ring (message 1 with the
 * RingstoneConfig), the current ring set, a custom ring deleted (message 1 when done).
 */
public class DeviceSettingModel implements DeviceSettingModel3 {
    /**
     * Milliseconds each cloud request may wait.
     */
    private static final int TIMEOUT = 15000;
    private final RxThread rxThread = new RxThread();

    /**
     * A negative channel number becomes an empty string; a channel of 2, for example, gives "2".
     */
    private static String channel(int channelNum) {
        return channelNum < 0 ? "" : String.valueOf(channelNum);
    }

    @Override
    public void getRingtoneConfig(final String deviceSN, final int channelNum, final Device.RelateType relateType, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                RingstoneConfig config = ProviderHub.getSaasProvider().queryRingtone(deviceSN, channel(channelNum),
                        relateType.name(), TIMEOUT);
                // The config may be null and is sent as it is.
                reply(getHander(), config);
            }
        });
    }

    @Override
    public void selectChannel(final Device.RelateType relateType, final String deviceSN, final int channelNum,
                              final int position, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The config is read again so that the list position can be turned into the ring's
                // own index, which the delete request takes.
                RingstoneConfig config = ProviderHub.getSaasProvider().queryRingtone(deviceSN, channel(channelNum),
                        relateType.name(), TIMEOUT);
                // A missing config or list, or a position outside the list, fails with code 1
                // before any delete is sent.
                if (config == null || config.getList() == null || position < 0 || position >= config.getList().size()) {
                    throw new BusinessException(1);
                }
                DeleteDoorbellMusic request = new DeleteDoorbellMusic();
                request.data.token = ProviderHub.getUserProvider().getUserInfo().getOpenUserToken();
                request.data.deviceId = deviceSN;
                request.data.channelId = channel(channelNum);
                request.data.index = config.getList().get(position).getIndex();
                request.data.relateType = relateType.name();
                DeleteDoorbellMusic.Response response = (DeleteDoorbellMusic.Response) RequestSender.send(request, TIMEOUT);
                // Only an API return code of "0" counts as deleted; no response or any other code
                // fails with code 9.
                if (response == null || !"0".equals(response.getApiRetCode())) {
                    throw new BusinessException(9);
                }
                reply(getHander(), true);
            }
        });
    }

    @Override
    public void setRingtone(final String deviceSN, final int channelNum, final int index,
                            final Device.RelateType relateType, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean set = ProviderHub.getSaasProvider().setDeviceRingIndex(deviceSN, channel(channelNum), index,
                        relateType.name(), TIMEOUT);
                // A refused set fails with code 1, so message 1 always carries true.
                if (!set) {
                    throw new BusinessException(1);
                }
                reply(getHander(), set);
            }
        });
    }

    private static void reply(Handler handler, Object result) {
        if (handler != null) {
            handler.obtainMessage(1, result).sendToTarget();
        }
    }
}
