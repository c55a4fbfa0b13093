/*
 * Lists names related to a device identified by devSN. devSN arrives through either the bundle or
 * the intent. scan asks the model to load the names with the fixed argument 6, and the handler
 * shows them as a string list or reports failure.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.ids.alt.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ScanPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.StringListView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RelateChimeModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RelateChimeModelImpl;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

/***
 * 扫描设备列表presenter
 * @param <T> view
 * @param <F> model
 */
public class DeviceListPresenter2<T extends StringListView, F extends RelateChimeModel> extends  BasePresenter<T>  implements ScanPresenter {

    private F model;
    private String devSN;
    private ArrayList<String> deviceList;
    public DeviceListPresenter2(T mView) {
        super(mView);
        model = (F) new RelateChimeModelImpl();
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data == null) {
            return;
        }
        devSN = data.getString("devSN");

    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data == null) {
            return;
        }
        devSN = data.getStringExtra("devSN");
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the presenter and handles replies there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {//命令返回结果
            mView.get().hideProgressDialog();

            // Only code 20000 (10000 + 10000) counts as success, with obj holding the ArrayList of
            // names; any other code shows the failure toast.
            if (msg.what == 10000 + 10000) {
                deviceList = (ArrayList<String>) msg.obj;
                mView.get().showStringList(deviceList);
            } else {
                mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void scan() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        // devSN is null if neither dispatch method has run; the progress dialog opened above is
        // closed by the handler for every reply code.
        model.loadRelatedNames(6, devSN, handler);
    }
}
