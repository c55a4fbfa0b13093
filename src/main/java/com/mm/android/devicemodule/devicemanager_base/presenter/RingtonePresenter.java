/*
 * Reads and changes a device channel's ringtone and alarm-link setting through provider calls run
 * on RxThread tasks. clearRingtone, saveRingtone and setRingEnabled each post what 1 with their
 * result to a matching handler, which maps it to view calls. The shown tasks have no catch, so
 * exceptions leave doTask. The device and channelNum come from dispatchBundleData or
 * dispatchIntentData, which must run first. ringtone caches the last config loaded or set.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.ids.alt.StringRes;
import app.provider3.ProviderHub;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ActionView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneSettingPresenter;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

public class RingtonePresenter<T extends ActionView> extends BasePresenter<T> implements RingtoneSettingPresenter {

    private Device device;
    /**
     * -1 when the bundle or intent lacks "channelNum"; stays 0 if the dispatch argument is null.
     * Returned by getRingVolume.
     */
    private int channelNum;
    private RingstoneConfig ringtone;
    private RxThread rxThread;
    public RingtonePresenter(T t) {
        super(t);
        rxThread = new RxThread();
    }

    /**
     * Handles saveRingtone replies: the queried flag drives the view's visibility, and any other
     * what shows an error; no progress dialog is involved.
     */
    private DHBaseHandler enabledHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {

            if (msg.what == 1) {
                boolean isEnabled = (boolean)msg.obj;
                mView.get().setVisible(isEnabled);
            } else {
                mView.get().showError();
            }
        }
    };

    /**
     * Handles setRingEnabled replies after hiding its progress dialog: true clears errors, while
     * false or a failure both hide the keyboard.
     */
    private DHBaseHandler ringEnabledHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                boolean isEnabled = (boolean)msg.obj;
                if (isEnabled) {
                    mView.get().clearErrors();
                } else {
                    mView.get().hideKeyboard();
                }
            } else {
                mView.get().hideKeyboard();
            }
        }
    };

    private DHBaseHandler ringtoneHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {

            if (msg.what == 1) {
                Object obj = msg.obj;
                // A success message whose obj is not a RingstoneConfig, including null, is ignored
                // without touching the view or the cache.
                if(obj instanceof RingstoneConfig) {
                    RingstoneConfig devConfig = (RingstoneConfig)obj;
                    ringtone = devConfig;
                    mView.get().showToast2(getRingName(devConfig));
                }
            } else {
                mView.get().dismissDialog();
            }
        }
    };

    @Override
    public void clearRingtone() {
        BaseRxOnSubscribe initTask = new BaseRxOnSubscribe(ringtoneHandler) {
            @Override
            public void doTask() throws BusinessException {

                // An unset channel (-1) is sent as an empty string, otherwise as its decimal text,
                // so 2 becomes "2".
                RingstoneConfig ringstoneConfig = ProviderHub.getSaasProvider().queryRingtone(device.getIp(),
                        channelNum==-1?"":String.valueOf(channelNum),
                        "device", 15000);

                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, ringstoneConfig).sendToTarget();
                }
            }
        };
        rxThread.createThread(initTask);
    }

    @Override
    public RingstoneConfig getRingtone() {
        return ringtone;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {

        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
            channelNum = bundle.getInt("channelNum", -1);
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {

        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
            channelNum = intent.getIntExtra("channelNum", -1);
        }
    }

    @Override
    public void saveRingtone() {
        BaseRxOnSubscribe initTask = new BaseRxOnSubscribe(enabledHandler) {
            @Override
            public void doTask() throws BusinessException {

                // Here -1 is sent as "0" instead of "": channelNum -1 gives "0", 3 gives "3".
                boolean isEnable = ProviderHub.getSaasProvider().queryLinkDevAlarm(device.getIp(),
                        String.valueOf(channelNum==-1?0:channelNum),
                        "linkDevAlarm", 15000);

                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, isEnable).sendToTarget();
                }
            }
        };
        rxThread.createThread(initTask);
    }

    @Override
    public Device getRingDevice() {
        return device;
    }

    @Override
    public int getRingVolume() {
        return channelNum;
    }

    /**
     * isEnabled is captured by the task; the flag the provider returns, not the requested one,
     * decides what ringEnabledHandler does.
     */
    @Override
    public void setRingEnabled(boolean isEnabled) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        BaseRxOnSubscribe initTask = new BaseRxOnSubscribe(ringEnabledHandler) {
            @Override
            public void doTask() throws BusinessException {

                boolean isEnable = ProviderHub.getSaasProvider().updateLinkDevAlarm(device.getIp(),
                        channelNum == -1 ? "" : String.valueOf(channelNum),
                        "linkDevAlarm", isEnabled, 15000);

                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, isEnable).sendToTarget();
                }
            }
        };
        rxThread.createThread(initTask);
    }

    /**
     * Returns the name at ringIndex, or "" when the list is null or the index is out of range; a
     * list of 3 with ringIndex 3 gives "".
     */
    private String getRingName(RingstoneConfig devConfig) {

        String name = "";
        List<RingstoneConfig.RingBean> ringBeans = devConfig.getList();
        int ringIndex = devConfig.getRingIndex();
        if (ringBeans != null && ringBeans.size() > ringIndex && ringIndex >= 0) {
            name = ringBeans.get(ringIndex).getName();
        }
        return name;
    }

    /**
     * Replaces the cached config without any device call; a later clearRingtone reply overwrites
     * it.
     */
    @Override
    public void setRingtone(RingstoneConfig ringtone) {
        this.ringtone = ringtone;
    }
}
