/*
 * Loads a device's status value and saves a volume through the model, showing a wait dialog until
 * the model replies. The model answers asynchronously by posting a Message to one of two handlers,
 * whose what field carries the result. The serial number must first arrive through
 * dispatchBundleData or dispatchIntentData, or null is passed to the model. Both handlers use the
 * no-argument Handler constructor, so they run on the looper of the thread that builds the
 * presenter.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelView2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceConfigModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceStatusModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.ids.alt.StringRes;

public class DeviceConfigPresenter2<T extends ChannelView2,F extends DeviceConfigModel> extends BasePresenter<T> implements ChannelPresenter {

    /**
     * Read from the "devSN" extra, and null until one of the dispatch methods has run.
     */
    private String serialNumber;
    private F model;

    // msg.what carries the loaded value, -1 on failure
    Handler statusHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Closing the dialog before branching means the dialog opened by saveConfig closes on
            // both outcomes.
            mView.get().hideProgressDialog();
            if(msg.what==-1){
                mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed,0);

            }else{
                // Any value other than -1, including 0, counts as loaded; for example, what 3
                // calls showChannel(3).
                mView.get().showChannel(msg.what);
            }
        }

    };

    Handler saveHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // Only exactly 20000 counts as success, and every other code gets the failure toast.
            if(msg.what== 20000){
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_success,20000);
                mView.get().showLoading();
            }else {
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed,0);

            }
        }

    };

    public DeviceConfigPresenter2(T view){
        super(view);
        // The model is always a DeviceStatusModel whatever F is, through an unchecked cast.
        model = (F) new DeviceStatusModel();
    }

    @Override
    public void setVolume(int volume) {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        // The result comes back in saveHandler, not statusHandler.
        model.checkDeviceOnline(serialNumber,volume,saveHandler);
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if(data!=null){
            // A null bundle leaves the previous serial in place, while a bundle without the key
            // sets it to null.
            serialNumber = data.getString("devSN");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent!=null){
            serialNumber = intent.getStringExtra("devSN");
        }
    }

    @Override
    public void saveConfig() {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        // The reply goes to statusHandler, which shows the value or the load-failure toast.
        model.getDeviceStatusCode(serialNumber,statusHandler);
    }
}
