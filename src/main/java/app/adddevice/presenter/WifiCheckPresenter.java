/*
 * Checks that Wi-Fi is connected before the next setup step. It also shows the device type held in
 * DeviceAddHelper's shared info as the name.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import device.setup.contract.AvailabilityPresenter;
import device.setup.contract.NameView;
import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;

import com.mm.android.mobilecommon.mvp.BasePresenter;

public class WifiCheckPresenter<T extends NameView> extends BasePresenter<T> implements AvailabilityPresenter {
    public WifiCheckPresenter(T view) {
        super(view);
    }

    @Override
    public boolean checkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        mView.get().showToastInfo(StringRes.smartconfig_msg_no_wifi, 0);
        return false;
    }

    @Override
    public void release() {
        // The value passed to showName is the stored device type.
        String wifiName = DeviceAddHelper.getDeviceInfo().getDeviceType();
        if (mView != null) {
            mView.get().showName(wifiName);
        }
    }
}
