/*
 * Checks the three text fields from a NetConfigView and, if they pass, copies them into the shared
 * device info held by DeviceAddHelper. next runs validateInput first, which stops at the first
 * empty field or already-known serial and shows a toast. Only when validation passes are the
 * values stored and showStatus called. The view's getPort value becomes the serial, getAddress the
 * user name and getUser the password.
 */
package app.adddevice.presenter;

import android.text.TextUtils;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.deviceadd.DeviceAddHelper;
import app.deviceadd.DeviceAddRepository;
import app.ids.main.StringRes;
import device.setup.contract.NetConfigView;
import device.setup.contract.PasswordPresenter;

public class DeviceInputPresenter<T extends NetConfigView, R extends DeviceAddRepository>
        extends BasePresenter<T> implements PasswordPresenter {

    /**
     * Created in the constructor as a DeviceAddHelper cast to R. The cast is unchecked, so R must
     * be a type that DeviceAddHelper satisfies.
     */
    R repository;

    public DeviceInputPresenter(T view) {
        super(view);
        repository = (R) new DeviceAddHelper();
    }

    /**
     * The checks run in a fixed order: serial empty, serial already added, user name empty,
     * password empty. Each failure shows its own toast and returns false at once, so only the
     * first problem is reported.
     */
    private boolean validateInput() {
        if ("".equals(mView.get().getPort())) {
            mView.get().showToastInfo(StringRes.dev_msg_sn_null, 0);
            return false;
        }

        // An add mode of 1 queries with addType 1, and every other mode queries with 2. The serial
        // is upper-cased first, so "ab12" is looked up as "AB12".
        if (DeviceAddHelper.getDeviceInfo().getAddMode() == 1) {
            if (repository.isDeviceExist(mView.get().getPort().toUpperCase(), 1)) {
                mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, 0);
                return false;
            }
        } else {
            if (repository.isDeviceExist(mView.get().getPort().toUpperCase(), 2)) {
                mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, 0);
                return false;
            }
        }
        if ("".equals(mView.get().getAddress())) {
            mView.get().showToastInfo(StringRes.dev_msg_username_null, 0);
            return false;
        }

        if ("".equals(mView.get().getUser())) {
            mView.get().showToastInfo(StringRes.common_msg_pwd_modify_pwd_not_null, 0);
            return false;
        }
        return true;
    }

    @Override
    public String getUsername() {
        return DeviceAddHelper.getDeviceInfo().getSn();
    }

    @Override
    public String getPwd() {
        // An unset or empty stored password comes back as "", so callers never receive null from
        // here.
        if (TextUtils.isEmpty(DeviceAddHelper.getDeviceInfo().getPassword())) {
            return "";
        }
        return DeviceAddHelper.getDeviceInfo().getPassword();
    }

    @Override
    public void next() {
        // Nothing is written to the shared device info unless every check passed, so a failed
        // attempt leaves earlier values untouched.
        if (validateInput()) {
            DeviceAddHelper.getDeviceInfo().setSn(mView.get().getPort());
            DeviceAddHelper.getDeviceInfo().setUserName(mView.get().getAddress());
            DeviceAddHelper.getDeviceInfo().setPassword(mView.get().getUser());
            mView.get().showStatus();
        }
    }

}
