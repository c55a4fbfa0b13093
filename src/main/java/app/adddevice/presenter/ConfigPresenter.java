/*
 * Reads the device type stored in DeviceAddHelper's shared device info. getDeviceId returns that
 * type string, and release passes the ALARM_HOST_TYPE constant to the view's showMessage when the
 * type contains it. Other types produce no message.
 */
package app.adddevice.presenter;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.deviceadd.DeviceAddHelper;
import device.setup.contract.DeviceIdPresenter;
import device.setup.contract.MessageView;

public class ConfigPresenter<T extends MessageView> extends BasePresenter<T> implements DeviceIdPresenter {

    public ConfigPresenter(T t) {
        super(t);
    }

    @Override
    public String getDeviceId() {
        return DeviceAddHelper.getDeviceInfo().getDeviceType();
    }

    @Override
    public void release() {
        if (DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.ALARM_HOST_TYPE)) {
            mView.get().showMessage(DeviceAddHelper.ALARM_HOST_TYPE);
        }
    }
}
