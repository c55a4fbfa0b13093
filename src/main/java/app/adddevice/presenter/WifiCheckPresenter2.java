/*
 * Reflects Wi-Fi state in the view during setup. init shows loading when Wi-Fi is connected and
 * hides it otherwise, and destroy hands the view the device type held in the shared device info.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import device.setup.contract.InitPresenter;
import device.setup.contract.ProgressView;
import app.deviceadd.DeviceAddHelper;

import com.mm.android.mobilecommon.mvp.BasePresenter;

public class WifiCheckPresenter2<T extends ProgressView> extends BasePresenter<T> implements InitPresenter {

    public WifiCheckPresenter2(T view) {
        super(view);
    }

    private boolean isWifiConnected(Context context) {

        return ((ConnectivityManager) context.getSystemService("connectivity"))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState() == NetworkInfo.State.CONNECTED;
    }

    @Override
    public void init(Context context) {
        if (isWifiConnected(context)) {
            mView.get().showLoading();
        } else {
            mView.get().hideLoading();
        }
    }

    @Override
    public void destroy() {
        // The type is read before the null check, so destroy always touches the shared device
        // info.
        String charSequence = DeviceAddHelper.getDeviceInfo().getDeviceType();
        if (mView != null) {
            mView.get().showMessage(charSequence);
        }
    }
}
