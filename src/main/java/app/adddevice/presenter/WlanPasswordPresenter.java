/*
 * Sends the network picked on the list screen, with the typed password, to the device. The
 * selection comes from the shared device info set by WlanListPresenter: an access point entry in
 * access point mode, or a WlanInfo in the other mode. Each is sent by its own task with the stored
 * IP and credentials, and SetWlanTask also gets the login handle. The callbacks hide the progress
 * dialog and report the outcome.
 */
package app.adddevice.presenter;

import device.setup.contract.PasswordView;
import device.setup.contract.WlanDetailPresenter;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.SetAccessPointTask;
import com.mm.buss.commonmodule.device.SetWlanTask;
import com.mm.buss.commonmodule.device.WlanInfo;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;

public class WlanPasswordPresenter<T extends PasswordView> extends BasePresenter<T> implements WlanDetailPresenter, SetAccessPointTask.Callback, SetWlanTask.Callback {

    public WlanPasswordPresenter(T view) {
        super(view);
    }

    @Override
    public WlanInfo getWlanInfo() {
        return DeviceAddHelper.getDeviceInfo().getSoftApWlanInfo();
    }

    @Override
    public NET_WLAN_ACCESSPOINT_INFO getAccessPointInfo() {
        return DeviceAddHelper.getDeviceInfo().getSoftApSsidInfo();
    }

    @Override
    public void connectWlan() {
        // Only an exactly empty password is rejected, so a password of spaces passes; getPwd is
        // read again when the task is built.
        if ("".equals(mView.get().getPwd())) {
            mView.get().showToastInfo(StringRes.common_msg_pwd_modify_pwd_not_null, 0);
            return;
        }
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        String ip = DeviceAddHelper.getDeviceInfo().getSoftApIp();
        String user = DeviceAddHelper.getDeviceInfo().getUserName();
        String psw = DeviceAddHelper.getDeviceInfo().getPassword();
        if (DeviceAddHelper.getDeviceInfo().isAccessPointMode()) {
            new SetAccessPointTask(this, ip, user, psw, getAccessPointInfo(), mView.get().getPwd())
                    .execute();
        } else {
            new SetWlanTask(DeviceAddHelper.getDeviceInfo().getSoftApLoginHandle(), this, ip, user, psw, getWlanInfo(), mView.get().getPwd(), !DeviceAddHelper.getDeviceInfo().isAccessPointMode())
                    .execute();
        }

    }

    @Override
    public void onSetWlanResult(int result) {
        mView.get().hideProgressDialog();
        // result 1 is success and hides the keyboard; any other value shows the failure toast and
        // calls showSaved.
        if (result == 1) {
            mView.get().showToastInfo(StringRes.emap_save_success, 20000);
            mView.get().hideKeyboard();
        } else {
            mView.get().showToastInfo(StringRes.emap_save_failed, 0);
            mView.get().showSaved();
        }

    }

    @Override
    public void onSetWlanDone(int result) {
        // Hides the dialog and keyboard without a toast, whatever the result.
        mView.get().hideProgressDialog();
        mView.get().hideKeyboard();
    }
}
