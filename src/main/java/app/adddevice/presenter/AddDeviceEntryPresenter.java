/*
 * Reads a device picked on an earlier screen from a result intent and records a fixed add-way
 * code, its serial and a model name derived from its numeric type in the shared device info held
 * by DeviceAddHelper. It then asks the view to show the stored category. It also reports whether
 * the Wi-Fi network is connected and lets the view redisplay the stored category count.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import device.setup.contract.CountView;
import device.setup.contract.IntentPresenter;
import app.deviceadd.DeviceAddHelper;

public class AddDeviceEntryPresenter<T extends CountView> extends BasePresenter<T> implements IntentPresenter {
    public AddDeviceEntryPresenter(T view) {
        super(view);
    }

    @Override
    public void handleResult(Intent data) {
        // A null intent leaves the shared device info and the view unchanged.
        if (data != null) {
            DeviceAddHelper.getDeviceInfo().setAddWay(104);
            // The cast and the getSN call below require the sender to have put a DeviceEntity
            // under this key.
            DeviceEntity device = (DeviceEntity) data.getSerializableExtra("deviceEntity");
            DeviceAddHelper.getDeviceInfo().setSn(device.getSN());
            // The numeric type picks the model name: 5 gives MODEL_DB11, 6 gives MODEL_DS11, 9
            // gives PREFIX_L26, 8 gives PREFIX_C26, and any other value, such as 3, falls back to
            // IPC_PREFIX.
            if (device.getDeviceType() == 5) {
                DeviceAddHelper.getDeviceInfo().setDeviceType(DeviceAddHelper.MODEL_DB11);
            } else if (device.getDeviceType() == 6) {
                DeviceAddHelper.getDeviceInfo().setDeviceType(DeviceAddHelper.MODEL_DS11);
            } else if (device.getDeviceType() == 9) {
                DeviceAddHelper.getDeviceInfo().setDeviceType(DeviceAddHelper.PREFIX_L26);
            } else if (device.getDeviceType() == 8) {
                DeviceAddHelper.getDeviceInfo().setDeviceType(DeviceAddHelper.PREFIX_C26);
            } else {
                DeviceAddHelper.getDeviceInfo().setDeviceType(DeviceAddHelper.IPC_PREFIX);
            }
            DeviceAddHelper.getDeviceInfo().setDeviceType(DeviceAddHelper.getDeviceInfo().getDeviceType());
            mView.get().showIndex(DeviceAddHelper.getDeviceInfo().getDeviceCategory());
        }
    }

    @Override
    public boolean checkConnection(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network's state counts, so a connected mobile data network still gives
        // false.
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void reset() {
        mView.get().showCount(DeviceAddHelper.getDeviceInfo().getCategory());
    }

}
