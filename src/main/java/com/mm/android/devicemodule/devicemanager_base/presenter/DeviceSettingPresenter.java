/*
 * Presenter for a device channel's ringtone setting. dispatchIntentData stores the serial number
 * and channel and sets the relate type to device; every model call uses these three values.
 * refresh fetches the ringtone config and marks the current ring, bindDevice saves a chosen ring,
 * and selectChannel sends a type and then re-fetches. Each request shows a wait dialog and handles
 * the reply in a DHBaseHandler, where msg.what 1 means success.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceSettingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceSettingModel3;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneView;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.ids.alt.StringRes;

import java.util.List;

public class DeviceSettingPresenter<T extends RingtoneView, F extends DeviceSettingModel3>
                extends BasePresenter<T> implements com.mm.android.devicemodule.devicemanager_base.ui.contract.DeviceSettingPresenter {
    protected F model;
    private String deviceSN;
    private int channelNum;
    private Device.RelateType relateType;
    public DeviceSettingPresenter(T view, Context context) {
        super(view);
        // The model is always a DeviceSettingModel, cast unchecked to F.
        model = (F) new DeviceSettingModel();
    }

    @Override
    public void selectChannel(int type) {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // On success the config is reloaded through refresh so the view shows the new
                // state. On failure, error code 3060 in arg1 gets its specific tip from
                // BusinessErrorTip, and any other code gets the generic failure toast.
                if (msg.what == 1) {
                    refresh();
                } else {
                    if (msg.arg1 == 3060) {
                        mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
                    }else{
                        mView.get().showToastInfo(StringRes.mobile_common_bec_operate_fail);
                    }
                }
            }
        };
        model.selectChannel(relateType, deviceSN, channelNum,
                        type, handler);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            deviceSN = data.getStringExtra("deviceSN");
            // -1 is passed on to the model when the intent has no channelNum.
            channelNum = data.getIntExtra("channelNum", -1);
            relateType = Device.RelateType.device;
        }
    }

    @Override
    public void refresh() {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // A success whose obj is not a RingstoneConfig only hides the dialog.
                    if (msg.obj instanceof RingstoneConfig) {
                        RingstoneConfig ringstoneConfig = (RingstoneConfig) msg.obj;
                        mView.get().showRingtone(ringstoneConfig);
                        String ringName = findRingName(ringstoneConfig);
                        mView.get().setRingtoneSelected(ringName, false);
                    }
                } else {
                    mView.get().showToastInfo(StringRes.mobile_common_bec_operate_fail);
                }
            }
        };
        model.getRingtoneConfig(deviceSN, channelNum, relateType, handler);
    }

    /**
     * Linear search for the entry whose index equals the config's ring index. Example: a ringIndex
     * of 2 with entries indexed 0, 1 and 2 returns the third entry's name. Returns "" when nothing
     * matches, and the view then gets that empty name as the selection.
     */
    private String findRingName(RingstoneConfig ringstoneConfig) {
        List<RingstoneConfig.RingBean> list = ringstoneConfig.getList();
        for (RingstoneConfig.RingBean ring : list) {
            if (ring.getIndex() == ringstoneConfig.getRingIndex()) {
                return ring.getName();
            }
        }
        return "";
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isOnline() {
        return true;
    }


    @Override
    public void bindDevice(final int id, final String name) {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(StringRes.motion_area_save_succeed);
                    mView.get().setRingtoneSelected(name,true);
                }else {
                    mView.get().showToastInfo(StringRes.motion_area_save_failed);
                    mView.get().showEmpty();
                }
            }
        };
        model.setRingtone(deviceSN,channelNum,id,relateType,handler);
    }

}
