/*
 * Edits the name of one device channel. dispatchIntentData stores the device and channel number
 * and fills the input with the stored name. reset then sends the typed name to the model and, on
 * success, broadcasts a change event. Device ids at or above 1000000 are handled through the
 * device's getIp value and lower ids through the numeric id, both when loading and when saving.
 * reset reads device, so dispatchIntentData must have run first.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.ids.alt.StringRes;
import app.provider3.ProviderHub;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.NameInputView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ResetPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AccountBindModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AccountBindModelImpl;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class ChannelNamePresenter<T extends NameInputView, F extends AccountBindModel> extends BasePresenter<T> implements ResetPresenter {
    private F model;
    private Context context;
    private Device device;
    /**
     * Set from the intent; it is -1 when the extra is absent.
     */
    private int channelNum;
    public ChannelNamePresenter(T mView, Context mContext) {
        super(mView);
        this.context = mContext;
        model = (F) new AccountBindModelImpl();
    }

    @Override
    public void reset() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        handler = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (null != msg && msg.what == 1) {
                    // The model reports success as a Boolean in obj; false shows the save-failed
                    // toast without broadcasting anything.
                    boolean flag = (Boolean)msg.obj;
                    if(flag){
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_success);
                        //post notify
                        Bundle data = new Bundle();
                        data.putSerializable("device", device);
                        data.putString("deviceId", String.valueOf(device.getId()));
                        data.putInt("channelNum", channelNum);
                        // The name is read from the input here, before clearInput below, so the
                        // event carries the text that was saved rather than an emptied field.
                        data.putString("channelName", mView.get().getInputName());
                        DeviceManagerCommonEvent notify = new DeviceManagerCommonEvent("mofify_channel_name_action", data);
                        notify.notifyEvent();
                        mView.get().clearInput();
                    }else{
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed);
                    }
                } else if (null != msg) {
                    // Other result codes map arg1 to an error tip; a null message only hides the
                    // dialog.
                    mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        // The same 1000000 threshold as loadChannelName decides which model call runs and whether
        // getIp or the numeric id identifies the device.
        if (device.getId() >= 1000000) {
            model.bindAccount(device.getIp(), String.valueOf(channelNum), mView.get().getInputName(), handler);
        }else{
            model.unbindAccount(String.valueOf(device.getId()), String.valueOf(channelNum),mView.get().getInputName(), handler);
        }
    }
    LCBusinessHandler handler;


    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data == null) {
            return;
        }
        device= (Device) data.getSerializableExtra("device");
        channelNum = data.getIntExtra("channelNum",-1);
        // Loading runs right after the fields are set, so the view shows the current name as soon
        // as the intent is handled.
        loadChannelName();
    }

    private void loadChannelName() {
        if(device.getId() >= 1000000) {
            ChannelEntity channelSingle = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), channelNum);
            // When no stored channel is found, the input is left as it was; the lower-id branch
            // below does the same.
            if(channelSingle == null) {
                return;
            }
            mView.get().setInputName(channelSingle.getName());
        } else {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
            if (channel == null) {
                return;
            } else {
                mView.get().setInputName(channel.getName());
            }
        }
    }
}
