/*
 * Lists devices from the local DeviceDao so the user can check those to link with the device
 * received in the intent, optionally sending a bind-time value first. loadDevice fills the view
 * with unchecked rows. submitDevice reads the checked serials back from the view. If selectChannel
 * stored an index, sendDeviceCommand runs repository.setBindTime, and on success
 * saveCheckedDevices continues to saveDevices. Otherwise saveDevices runs directly. Both
 * repository calls answer through a Handler and use deviceEntity's serial, so dispatchIntentData
 * must have supplied a device before submitDevice.
 */
package app.adddevice.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import app.deviceadd.DeviceAddHelper;
import app.deviceadd.DeviceAddRepository;
import app.ids.main.StringRes;
import app.provider3.ProviderHub;
import device.setup.contract.DevicePresenter;
import device.setup.contract.DsInfoView;

public class DeviceSelectPresenter<T extends DsInfoView, R extends DeviceAddRepository> extends BasePresenter<T> implements DevicePresenter {

    private R repository;
    private DeviceEntity deviceEntity;
    /**
     * Rows built by loadDevice. Submitting reads the list back from the view instead of this
     * field, so check state comes from the view.
     */
    private ArrayList<AboutDSInfo> deviceList;
    /**
     * -1 means no index was chosen, and it selects the save-only path in submitDevice. Only
     * selectChannel changes it.
     */
    private int selectedIndex = -1;

    public DeviceSelectPresenter(T t) {
        super(t);
        repository = (R) new DeviceAddHelper();
    }

    @Override
    public void loadDevice() {
        // The DAO is scoped to the app context and the account name returned for argument 3; the
        // query result is turned into one unchecked row per device.
        DeviceDao dao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3));
        List<DeviceEntity> lstContent = dao.getAllDeviceListWithNeedWithOutShared(6);
        deviceList = new ArrayList<>();
        for (DeviceEntity deviceEntity : lstContent) {
            AboutDSInfo info = new AboutDSInfo();
            info.setChecked(false);
            info.setSn(deviceEntity.getSN());
            info.setName(deviceEntity.getDeviceName());
            deviceList.add(info);
        }
        mView.get().showDsInfoList(deviceList);
    }

    @Override
    public void submitDevice() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        // These serials are used only when no index was chosen. On the bind-time path they are
        // gathered again after the command succeeds.
        List<String> stringList = new ArrayList<>();
        for (AboutDSInfo info : mView.get().getDsInfoList()) {
            if (info.isChecked()) {
                stringList.add(info.getSn());
            }
        }
        if (selectedIndex != -1) {
            sendDeviceCommand(selectedIndex);
        } else if (stringList.size() > 0) {
            saveDevices(stringList);
        } else {
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
            mView.get().hideProgressDialog();
            mView.get().hideEmpty();
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // A null intent leaves deviceEntity as it was, which is null if no earlier intent set it.
        if (intent != null) {
            this.deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public DeviceEntity getDevice() {
        return deviceEntity;
    }

    public void sendDeviceCommand(int index) {
        // The Handler is bound to the calling thread's looper. If the view is no longer active, it
        // only hides the progress dialog. A what of 1 carries a Boolean result, and any other what
        // is treated as an error, with arg1 mapped to a message by BusinessErrorTip.
        Handler configreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!mView.get().isViewActive()) {
                    mView.get().hideProgressDialog();
                    return;
                }
                if (msg.what == 1) {
                    Boolean isSuccessful = (Boolean) msg.obj;
                    if (isSuccessful) {
                        // On success the flow continues into saving the checked devices, and the
                        // progress dialog stays up until that save reports back.
                        saveCheckedDevices();
                    } else {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        // The chosen index is sent as the bind-time value for the linked device's serial.
        repository.setBindTime(deviceEntity.getSN(), index, configreHandler);
    }

    private void saveCheckedDevices() {
        List<String> stringList = new ArrayList<>();
        for (AboutDSInfo info : mView.get().getDsInfoList()) {
            if (info.isChecked()) {
                stringList.add(info.getSn());
            }
        }
        if (stringList.size() > 0) {
            saveDevices(stringList);
        } else {
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
            mView.get().hideProgressDialog();
            mView.get().hideEmpty();
        }
    }

    @Override
    public void selectChannel(int index) {
        // Any index is stored as given. Passing -1 would make submitDevice skip the bind-time
        // command again.
        selectedIndex = index;
    }

    public void saveDevices(List<String> stringList) {
        Handler connectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!mView.get().isViewActive()) {
                    mView.get().hideProgressDialog();
                    return;
                }
                // Only a what of 20000 counts as success. Every other code shows the failure
                // toast.
                if (msg.what == 20000) {
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                    mView.get().hideProgressDialog();
                    mView.get().hideEmpty();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                }
            }
        };
        repository.saveDeviceList(deviceEntity.getSN(), stringList, connectHandler);
    }
}
