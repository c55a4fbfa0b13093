/*
 * Checks that a device being added can be reached before the flow continues. A logged-in user
 * adding a doorbell type goes through the model's cloud online-status query. Every other case logs
 * in directly on a worker thread with a default device built from the device info, then reads the
 * version info and sets the soft-AP DB flag when the reported type contains DB or DS. On success
 * the view gets hideLoading; on a failed direct login it gets a toast with the error text for the
 * login error code. stopTask stores the IP and password on the model.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import device.setup.contract.HideableView;
import device.setup.contract.TaskPresenter;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;
import app.provider3.ProviderHub;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.android.deviceaddbase.helper.ErrorMessageHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.Locale;
import java.util.UUID;

public class DeviceLoginPresenter<T extends HideableView, M extends DeviceAddHelper> extends BasePresenter<T> implements TaskPresenter {

    private Context context;
    private M model;

    public DeviceLoginPresenter(T view, Context context) {
        super(view);
        this.context = context;
        model = (M) new DeviceAddHelper();
    }

    /**
     * Builds a throwaway device with fixed port 37777, fixed id 999 and a random UUID as uid.
     * getIp must not be null, since toUpperCase is called on it. Locale.US keeps the upper-casing
     * independent of the phone's language.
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
        dev.setId(999);
        return dev;
    }

    /**
     * Only a what of 0 leads to hideLoading. Any other what just hides the dialog and leaves the
     * screen as it is.
     */
    public void queryCloudDevice() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler loginHandler = new Handler() {
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (0 == msg.what) {
                    mView.get().hideLoading();
                }
            }
        };
        model.queryDeviceOnlineStatus(loginHandler);
    }

    @Override
    public void loadTask() {

        // The cloud query is used only when the user id is non-empty and the device type is
        // non-null and a doorbell type.
        if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getUserId()) && DeviceAddHelper.getDeviceInfo().getDeviceType() != null && DeviceAddHelper.getDeviceInfo().isDoorbellType()) {
            queryCloudDevice();
        } else {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            // Login and QueryDevState block, the query for up to 5000 ms, so they run on a worker
            // thread. The view calls below are posted back to the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Device dev = createDefaultDevice();
                    final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(dev);
                    StringBuffer szBuffer = new StringBuffer();
                    // A handle of 0 means the login failed. The version query is then skipped, and
                    // the posted runnable turns loginHandle.errorCode into the toast text.
                    if (loginHandle.handle != 0L) {
                        SDKDEV_VERSION_INFO version_info = new SDKDEV_VERSION_INFO();
                        // The device type is read only when QueryDevState returns true and has
                        // filled version_info.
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
                            // loginHandle is final so this runnable can read it after the worker
                            // thread has finished with it.
                            if (loginHandle.handle == 0L) {
                                mView.get().showToastInfo(ErrorMessageHelper.getErrorMessage(loginHandle.errorCode, context), 0);
                            } else {
                                mView.get().hideLoading();
                            }
                        }
                    });
                }

            }).start();
        }
    }

    @Override
    public void stopTask() {
        // An empty or null password returns without storing anything.
        String password = DeviceAddHelper.getDeviceInfo().getPassword();
        if (TextUtils.isEmpty(password)) return;
        model.setDeviceCredentials(DeviceAddHelper.getDeviceInfo().getIp(), password);
    }

}
