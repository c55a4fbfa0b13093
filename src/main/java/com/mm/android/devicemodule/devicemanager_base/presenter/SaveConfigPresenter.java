/*
 * Manages a doorbell's related chime devices and its selected channel through a BellModel whose
 * replies arrive on Android Handlers. getCloudDevices offers locally stored devices not yet
 * related, and removeDevices saves a new related list. selectDevice changes the selected value and
 * caches it in deviceCount only after a confirmed success. deviceSN and aboutedRings must come
 * from dispatchBundleData or dispatchIntentData first.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.ids.alt.StringRes;
import app.provider3.ProviderHub;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.CloudDevicePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RefreshView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.BellModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellConfigModelImpl;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SaveConfigPresenter<T extends RefreshView, F extends BellModel> extends BasePresenter<T>
        implements CloudDevicePresenter {

    private F model;
    private String deviceSN;
    /**
     * Last index confirmed by selectDevice; starts at 0 and is what getDeviceCount returns.
     */
    protected int deviceCount;
    /**
     * Serials to leave out of getCloudDevices; must be non-null before that call.
     */
    private List<String> aboutedRings;

    public SaveConfigPresenter(T t) {
        super(t);
        model = (F) new DoorbellConfigModelImpl();
    }

    @Override
    public List<DeviceEntity> getCloudDevices() {

        // Keeps only type-6 devices from the current account's local database whose SN is not in
        // aboutedRings; an empty list lets all type-6 devices pass. For example, aboutedRings
        // ["A"] with type-6 devices A and B yields only B.
        List<DeviceEntity> devices = new ArrayList<>();
        String account = ProviderHub.getApiAccountProvider().getUsername(3);
        List<DeviceEntity> deviceEntities = DeviceDao.getInstance(
                ProviderHub.getAppProvider().getContext(), account).getALLDeviceList();

        for (DeviceEntity deviceEntity : deviceEntities) {
            if (deviceEntity.getDeviceType() == 6) {
                if (aboutedRings.size() == 0) {
                    devices.add(deviceEntity);
                } else {
                    boolean isExist = false;
                    for (String sn : aboutedRings) {
                        if (sn.equals(deviceEntity.getSN())) {
                            isExist = true;
                        }
                    }

                    if (!isExist) {
                        devices.add(deviceEntity);
                    }
                }
            }
        }
        return devices;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            deviceSN = bundle.getString("devSN");
            aboutedRings = (List<String>) bundle.getSerializable("aboutedRingList");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("devSN");
            aboutedRings = (List<String>) intent.getSerializableExtra("aboutedRingList");
        }
    }

    @Override
    public void selectDevice(final int index) {

        // Selecting the index already held is a no-op with no dialog; since deviceCount starts at
        // 0, an early selectDevice(0) returns here.
        if (deviceCount == index) {
            return;
        }

        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        Handler selectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is hidden before the activity check, so it is dismissed even when the
                // view is gone.
                mView.get().hideProgressDialog();

                if (!mView.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    // A success reply carrying false changes nothing and shows no toast.
                    if ((boolean) msg.obj) {
                        deviceCount = index;
                        mView.get().showToastInfo(StringRes.emap_save_success);
                    }
                } else {
                    mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };

        model.setChannelEnabled(deviceSN, index, selectHandler);
    }

    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                mView.get().hideRefreshing();
            } else {
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
            }
        }
    };

    @Override
    public int getDeviceCount() {
        return deviceCount;
    }

    @Override
    public void removeDevices(List<String> list) {
        // No progress dialog is shown here, though saveHandler hides one; on 20000 it toasts
        // success and stops the refresh indicator.
        model.setRelatedChimes(deviceSN, list, saveHandler);
    }
}
