/*
 * Shows and changes one on/off setting of a device channel. dispatchIntentData stores the device
 * SN and channel number as strings and immediately calls loadStatus, which reads the state through
 * the model. setEnabled writes a new state and, on failure, flips the view back. Each path keeps
 * its own handler field and cancels the previous handler before starting a new request.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import app.ids.alt.StringRes;
import com.mm.android.devicemodule.devicemanager_base.settings.contract.SwitchStatePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SwitchView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.PasswordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.PasswordModelImpl;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SwitchPresenter<T extends SwitchView, F extends PasswordModel> extends BasePresenter<T> implements SwitchStatePresenter {
    protected F model = (F) new PasswordModelImpl();
    private LCBusinessHandler handler;
    private Context context;
    private String deviceSN;
    private String channelNum;

    public SwitchPresenter(T mView, Context context) {
        super(mView);
        this.context = context;
    }

    public void loadStatus() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // A pending load handler is cancelled and its queued messages are removed before the new
        // one replaces it.
        if (null != handler) {
            handler.cancle();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog is closed before the active check, so it is dismissed even when the
                // view is no longer active.
                mView.get().hideProgressDialog();
                if (!mView.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean isenable = (boolean) msg.obj;

                    mView.get().setSwitchState(isenable);

                } else {
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        // The model receives the SN, channel number and handler; what 1 with a boolean in obj sets
        // the switch, and anything else shows the read-failed toast.
        model.changePassword(deviceSN,  channelNum, handler);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data == null) {
            return;
        }
        deviceSN = data.getStringExtra("deviceSN");
        channelNum  = data.getStringExtra("channelNum");
        loadStatus();
    }

    private LCBusinessHandler switchHandler;

    /**
     * 设置开关状态，失败时恢复原状态
     * @param enabled
     */
    @Override
    public void setEnabled(final boolean enabled) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        if(null != switchHandler)
        {
            switchHandler.cancle();
            switchHandler = null;
        }
        switchHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (!mView.get().isViewActive()) {
                    return;
                }
                // what 1 with true confirms the new state, while what 1 with false leaves the view
                // untouched. Any other code reverts the switch to !enabled; for example, turning
                // it on and failing shows it off again.
                if (msg.what == 1) {
                    boolean isenable = (boolean) msg.obj;

                    if (isenable) {
                        mView.get().setSwitchState(enabled);
                    }
                } else {
                    mView.get().setSwitchState(!enabled);
                    mView.get().showToastInfo(StringRes.mobile_common_bec_operate_fail);
                }
            }
        };
        // enabled is passed to the model with the same SN and channel number that loadStatus uses.
        model.changePasswordWithFlag(deviceSN, channelNum, enabled, switchHandler);
    }
}
