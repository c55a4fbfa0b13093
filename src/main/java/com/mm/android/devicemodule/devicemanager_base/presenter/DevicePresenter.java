/*
 * Shows hard-disk and channel details for one device. The device comes from a bundle or an intent.
 * refreshDetail registers this presenter as the listener on HardDiskManager and asks it to query
 * that device, and each state it reports is passed through onHardDiskState to the view.
 * setDetailName instead runs a channel-id query on a worker thread and posts the result back
 * through a DHBaseHandler tied to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import app.harddisk.HardDiskManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceDetailPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.HardDiskView;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import app.core.common.R;
import app.provider3.ProviderHub;

import java.util.List;

public class DevicePresenter<T extends HardDiskView> extends BasePresenter<T> implements DeviceDetailPresenter, HardDiskManager.HardDiskListener {

    private Device device;

    public DevicePresenter(T view) {
        super(view);
    }

    @Override
    public void refreshDetail() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // The listener is set before the query starts so that states reported for this query reach
        // this presenter.
        HardDiskManager.getInstance().setListener(this);
        HardDiskManager.getInstance().queryHardDisk(device);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);

        if (null != bundle) {
            device = (Device) bundle.getSerializable("device");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);

        if (null != intent) {
            // The intent's device replaces one taken from a bundle only when the extra is present,
            // so a device from a bundle is kept when the intent has none.
            if (intent.hasExtra("device")) {
                device = (Device) intent.getSerializableExtra("device");
            }
            boolean isFromPlay = intent.getBooleanExtra("is_from_play_page", false);
            int channelNum;
            if (null != device && device.getType() == 0 && device.getChannelCount() > 1) {
                channelNum = intent.getIntExtra("channelNum", -1);
            }
            channelNum = intent.getIntExtra("channelNum", -1);
        }
    }

    @Override
    public void setDetailName(String name) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // The given name is passed on as the serial number to query.
        requestChannels(name, new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // When what is 1, obj holds the list of channel ids posted by requestChannels. Any
                // other message shows a count taken from arg1 instead.
                if (msg.what == 1) {
                    List<Long> channels = (List<Long>) msg.obj;
                    mView.get().showHardDiskIds(channels);
                } else {
                    mView.get().showHardDiskCount(msg.arg1);
                }
            }
        });
    }

    @Override
    public Device getDetailDevice() {
        return device;
    }
    private void requestChannels(final String serialNumber, final DHBaseHandler callback) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                // Runs on the thread created below and passes the serial number and 15000 to the
                // SaaS provider. A BusinessException thrown here leaves doTask before any success
                // message is posted.
                List<Long> channels = ProviderHub.getSaasProvider().queryChannelIds(serialNumber,15000);
                if (null != callback) {
                    // Posts what 1 with the id list, so the handler in setDetailName takes its
                    // success branch.
                    callback.obtainMessage(1,channels).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }
    @Override
    public void onHardDiskState(int streamType, SDK_HARDDISK_STATE state) {
        mView.get().showHardDiskState(streamType, state);
    }
}
