/*
 * Shows the SSID of the connected Wi-Fi network and lets the user continue only while Wi-Fi is
 * connected. onRefresh reads the state and passes the SSID, or an empty string, to showCode.
 * bindNav registers a connectivity receiver whose changes call onRefresh again, so the shown SSID
 * follows network changes until unbindNav. next repeats the connection check and calls showDone
 * only on success.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.Toast;

import device.setup.contract.CodeView;
import device.setup.contract.NavPresenter;

import app.ids.main.StringRes;

import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class WifiConfigPresenter<T extends CodeView> extends BasePresenter<T> implements NavPresenter, NetworkChangeReceiver.NetworkChangeListener {
    private Context context;

    private NetworkChangeReceiver networkReceiver;

    public WifiConfigPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void onRefresh() {
        // On API 27 and later the platform needs location enabled to report the SSID, so a
        // disabled GPS provider triggers a tip. The read still goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
                mView.get().showToastInfo(StringRes.add_device_gps_tips, Toast.LENGTH_SHORT);
            }
        }

        // Without a Wi-Fi connection the view gets an empty code and the SSID lookup is skipped.
        if (((ConnectivityManager) context.getSystemService("connectivity"))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState() != NetworkInfo.State.CONNECTED) {
            mView.get().showCode("");
            return;
        }
        String SSID = "";
        WifiInfo wifiInfo = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo();
        if (wifiInfo != null) {
            SSID =wifiInfo.getSSID();
            // The platform returns the SSID in quotes, so "Home" becomes Home.
            SSID = SSID.replaceAll("\"", "");
        }
        mView.get().showCode(SSID);
    }


    @Override
    public void bindNav(Context context) {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, filter);
        networkReceiver.setNetworkChangeListener(this);
    }

    @Override
    public void unbindNav(Context context) {
        // A null context leaves the receiver registered and the listener attached.
        if (context != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver.setNetworkChangeListener(null);
        }
    }

    private boolean isWifiConnected() {

        boolean isWifiConnected = ((ConnectivityManager) context.getSystemService("connectivity"))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState() == NetworkInfo.State.CONNECTED;
        if (!isWifiConnected) {
            mView.get().showToastInfo(StringRes.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public void next() {
        // A failed check has already shown the no-Wi-Fi toast, so showDone is skipped silently
        // here.
        if (!isWifiConnected()) {
            return;
        }
        mView.get().showDone();
    }

    @Override
    public void onNetworkChange() {
        // Each connectivity broadcast repeats the full refresh, including the GPS tip.
        onRefresh();
    }
}
