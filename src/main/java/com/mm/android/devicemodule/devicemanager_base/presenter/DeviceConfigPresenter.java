/*
 * Loads and updates the list of names related to a doorbell device and shows it as string items.
 * setStrings sends the new list through the model, and applyHandler calls confirm on success.
 * confirm reloads the names into listHandler, which caches and shows them. deviceEntity must be
 * set through dispatchBundleData or dispatchIntentData before either call, since both read its SN.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.ids.alt.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSelectPresenter2;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.StringItemsView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceConfigModel2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellDataModelImpl;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfigPresenter<T extends StringItemsView, F extends DeviceConfigModel2> extends BasePresenter<T>
        implements DeviceSelectPresenter2 {
    private F model;
    private DeviceEntity deviceEntity;
    private ArrayList<String> selectedStrings;

    public DeviceConfigPresenter(T t) {
        super(t);
        // Unchecked cast: whatever F is declared as, the model is always a DoorbellDataModelImpl.
        model = (F) new DoorbellDataModelImpl();
    }

    @Override
    public ArrayList<String> getSelectedStrings() {
        return selectedStrings;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            deviceEntity = (DeviceEntity) bundle.getSerializable("deviceEntity");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the presenter.
     */
    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // 20000 is the success code here; the list in msg.obj is cached for getSelectedStrings
            // before being shown.
            if (msg.what == 20000) {
                selectedStrings = (ArrayList<String>) msg.obj;
                mView.get().showItems(selectedStrings);
            } else {
                mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
            }
        }
    };

    Handler applyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                // A successful save reloads the list so the view shows what the device now holds;
                // failure uses the same config-failed toast as listHandler.
                confirm();
            } else {
                mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
            }
        }
    };


    @Override
    public void setStrings(List<String> list) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        model.bindChimes(deviceEntity.getSN(), list, applyHandler);
    }

    @Override
    public DeviceEntity getSelectedDevice() {
        return deviceEntity;
    }

    @Override
    public void confirm() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        model.loadRelatedNames(deviceEntity.getDeviceType(), deviceEntity.getSN(),
                listHandler);
    }
}
