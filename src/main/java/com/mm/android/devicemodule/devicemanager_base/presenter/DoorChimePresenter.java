/*
 * Loads and saves which door stations a chime device is linked to, plus its chime state, for a
 * door station view. dispatchIntentData must supply the device first. cancelSearch reads the chime
 * state into channel and the linked serial numbers into relateChimeSns on a background RxThread.
 * It also builds the list of local type-6 devices, marking the linked ones checked.
 * selectDoorStation only changes channel. showDoorStations writes channel back, unbinds every
 * chime recorded at load, then binds the checked entries. It reads relateChimeSns, which only
 * cancelSearch assigns, so a load must have completed first.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DoorStationPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DoorStationView;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

public class DoorChimePresenter<T extends DoorStationView> extends BasePresenter<T> implements DoorStationPresenter {
    /**
     * Holds the chime state read by cancelSearch, replaced by selectDoorStation and written back
     * by showDoorStations.
     */
    private int channel;
    /**
     * Serial numbers linked at the last load, and the set that showDoorStations unbinds before
     * binding the new selection.
     */
    private List<String> relateChimeSns;
    private DeviceEntity device;
    private Context context;

    public DoorChimePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void cancelSearch() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    // what == 1 carries the built device list; every other what is treated as a
                    // BusinessException in msg.obj.
                    case 1:
                        mView.get().showDoorStationStatus(channel);

                        List<AboutDSInfo> list = (List<AboutDSInfo>) msg.obj;
                        if (list != null)
                            mView.get().showDoorStationList(list);
                        break;
                    default:
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,context),Toast.LENGTH_SHORT);
                        break;
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                channel = ProviderHub.getSaasProvider().queryChimeState(device.getSN(),60000);

                List<RelateChimeInfo> list = ProviderHub.getSaasProvider().queryRelatedChimes(device.getSN(),10000);
                // Rebuilt on every load; a null query result leaves it empty, not null.
                relateChimeSns = new ArrayList<>();
                if (list != null) {
                    for (RelateChimeInfo info : list) {
                        relateChimeSns.add(info.getBellSN());
                    }
                }

                DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3));
                List<DeviceEntity> dereDeviceList = deviceDao.getDoorDeviceList();
                List<AboutDSInfo> aboutDevices = new ArrayList<>();
                for (int i = 0; i < dereDeviceList.size(); i++) {
                    // Only devices of type 6 from the local device table are offered, each
                    // starting unchecked.
                    if (dereDeviceList.get(i).getDeviceType() == 6) {
                        AboutDSInfo info = new AboutDSInfo();
                        info.setName(dereDeviceList.get(i).getDeviceName());
                        info.setSn(dereDeviceList.get(i).getSN());
                        info.setChecked(false);
                        aboutDevices.add(info);
                    }
                }
                // Matching ignores case, so a linked serial "ab12" checks a device whose serial is
                // "AB12".
                for (AboutDSInfo info : aboutDevices) {
                    for (String s : relateChimeSns) {
                        if (s.equalsIgnoreCase(info.getSn())) {
                            info.setChecked(true);
                        }
                    }
                }
                handler.obtainMessage(1, aboutDevices).sendToTarget();
            }
        };

        RxThread thread = new RxThread();
        thread.createThread(task);
    }

    @Override
    public int getDoorStationCount() {
        return channel;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public void selectDoorStation(int current) {
        // Only records the choice; nothing reaches the device until showDoorStations runs.
        channel = current;

    }

    @Override
    public void showDoorStations(final List<AboutDSInfo> list) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    case 1:
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                        mView.get().hideDoorStationLoading();
                        break;
                    // what == 2 means one of the provider calls returned false.
                    case 2:
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                        break;
                    default:
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,context),Toast.LENGTH_SHORT);
                        break;
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The steps run in order: set state, unbind old links, bind new ones. The first
                // false result stops the sequence, and steps already done are not undone.
                boolean result = ProviderHub.getSaasProvider().setChimeState(device.getSN(),channel,60000);
                if (!result) {
                    handler.obtainMessage(2, Boolean.valueOf(result)).sendToTarget();
                    return;
                }

                // With no links recorded at load, the unbind call is skipped.
                if (relateChimeSns.size()>0 ){
                    result = ProviderHub.getSaasProvider().unbindChimes(device.getSN(), relateChimeSns, 10000);
                    if (!result) {
                        handler.obtainMessage(2, Boolean.valueOf(result)).sendToTarget();
                        return;
                    }
                }

                // A null or empty list, or one with nothing checked, skips binding and still
                // reports success.
                if (list != null && list.size() > 0) {
                    List<String> param = new ArrayList<>();
                    for (AboutDSInfo info : list) {
                        if (info.isChecked()) {
                            param.add(info.getSn());
                        }
                    }
                    if (param.size() > 0){
                        result = ProviderHub.getSaasProvider().bindChimes(device.getSN(), param, 60000);
                        if (!result) {
                            handler.obtainMessage(2, Boolean.valueOf(result)).sendToTarget();
                            return;
                        }
                    }

                }
                // Success carries no payload; the handler shows a toast and hides the station
                // loading view.
                handler.obtainMessage(1).sendToTarget();

            }
        };

        RxThread thread = new RxThread();
        thread.createThread(task);
    }
}
