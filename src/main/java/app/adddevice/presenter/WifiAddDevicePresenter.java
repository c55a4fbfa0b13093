/*
 * Checks a device after Wi-Fi setup along the same two paths as the login presenter. A logged-in
 * user adding a doorbell type goes through the model's cloud online-status query. Every other case
 * logs in directly on a worker thread, reads the version info, and sets the soft-AP DB flag when
 * the type contains DB or DS. Success hides the dialog and failure shows it. release picks a title
 * tag from substrings of the stored device type. checkConfig unbinds the process network through
 * WifiHelper, and stop stores the IP and password on the model.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import device.setup.contract.ConfigPresenter;
import device.setup.contract.DialogView;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;
import app.provider3.ProviderHub;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.Locale;
import java.util.UUID;

public class WifiAddDevicePresenter<T extends DialogView, M extends DeviceAddHelper> extends BasePresenter<T> implements ConfigPresenter {


    private M model;

    public WifiAddDevicePresenter(T view) {
        super(view);
        model = (M) new DeviceAddHelper();
    }

    /**
     * @note 创建一个默认 DoorDevice
     */
    public Device createDefaultDevice() {
        Device dev = new DoorDevice();
        dev.setType(1);
        dev.setUid(UUID.randomUUID().toString().trim());
        dev.setDeviceType(0);
        dev.setDeviceName("Default");
        dev.setPort("37777");
        dev.setIp(DeviceAddHelper.getDeviceInfo().getIp().toUpperCase(Locale.US));
        dev.setUserName(DeviceAddHelper.getDeviceInfo().getUserName());
        dev.setPassWord(DeviceAddHelper.getDeviceInfo().getPassword());
        // Unlike the login presenter's fixed id of 999, the id here is one past the current
        // "devices" sequence in DBHelper.
        dev.setId(DBHelper.instance().getSequence("devices") + 1);
        return dev;
    }

    public void checkDeviceAndLogin() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // A what of 0 hides the dialog; any other value shows it.
        Handler loginHandler = new Handler() {
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (0 == msg.what) {
                    mView.get().hideDialog();
                } else {
                    mView.get().showDialog();
                }
            }
        };
        model.queryDeviceOnlineStatus(loginHandler);
    }

    @Override
    public void loadConfig() {
        // The cloud query is used only when the user id is non-empty and the device type is
        // non-null and a doorbell type.
        if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getUserId()) && DeviceAddHelper.getDeviceInfo().getDeviceType() != null && DeviceAddHelper.getDeviceInfo().isDoorbellType()) {
            checkDeviceAndLogin();
        } else {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            // Login and QueryDevState block, the query for up to 5000 ms, so they run off the
            // calling thread. The view is updated from a runnable posted to the main looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Device dev = createDefaultDevice();
                    final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(dev);
                    StringBuffer szBuffer = new StringBuffer();
                    // A handle of 0 means the login failed. The version query is skipped, and the
                    // posted runnable shows the dialog.
                    if (loginHandle.handle != 0L) {
                        SDKDEV_VERSION_INFO version_info = new SDKDEV_VERSION_INFO();
                        if (INetSDK.QueryDevState(loginHandle.handle, 15, version_info, 5000)) {
                            szBuffer.append(StringUtility.byteArray2String(version_info.szDevType));
                            // flag the device when its reported type contains DB or DS
                            if (szBuffer.toString().contains("DB") || szBuffer.toString().contains("DS")) {
                                DeviceAddHelper.getDeviceInfo().setSoftApIsDb(true);
                            }
                        }
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mView.get().hideProgressDialog();
                            if (loginHandle.handle == 0L) {
                                mView.get().showDialog();
                            } else {
                                mView.get().hideDialog();
                            }
                        }
                    });
                }

            }).start();
        }
    }

    @Override
    public void checkConfig(Context context) {
        WifiHelper.unbindProcessNetwork(context);
    }


    @Override
    public void release() {
        // The device type must be non-null, since contains is called on it. The first matching
        // branch wins. For example, a type containing both the doorbell marker and the alarm box
        // marker gets "DB". isDoorDevice is checked after DB, L26 and C26 but before alarm box and
        // DS.
        String deviceModel = DeviceAddHelper.getDeviceInfo().getDeviceType();

        if (deviceModel.contains(DeviceAddHelper.MODEL_DB11) || deviceModel.contains(DeviceAddHelper.DOORBELL_TYPE)) {
            mView.get().showTitle("DB");
        } else if (deviceModel.contains(DeviceAddHelper.PREFIX_L26) || deviceModel.contains(DeviceAddHelper.MODEL_IPC_L26)) {
            mView.get().showTitle("L26");
        } else if (deviceModel.contains(DeviceAddHelper.PREFIX_C26) || deviceModel.contains(DeviceAddHelper.MODEL_IPC_C26E) || deviceModel.contains(DeviceAddHelper.MODEL_ADC2W)) {
            mView.get().showTitle("C26");
        } else if (DeviceAddHelper.getDeviceInfo().isDoorDevice()) {
            mView.get().showTitle("VTO");
        } else if (deviceModel.contains(DeviceAddHelper.ALARM_BOX_TYPE)) {
            mView.get().showTitle("ALARMBOX");
        } else if (deviceModel.contains(DeviceAddHelper.MODEL_DS11) || deviceModel.contains(DeviceAddHelper.BELL_RING_TYPE)) {
            mView.get().showTitle("DS");
        } else {
            mView.get().showTitle("Other");
        }
    }


    @Override
    public void stop() {
        String password = DeviceAddHelper.getDeviceInfo().getPassword();
        // An empty or null password returns without storing anything.
        if (TextUtils.isEmpty(password)) return;
        model.setDeviceCredentials(DeviceAddHelper.getDeviceInfo().getIp(), password);
    }


}
