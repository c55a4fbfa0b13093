/*
 * Watches connectivity broadcasts while bound and, on each change, asks the view to show loading
 * if Wi-Fi is connected. bindService creates and registers the receiver and unbindService
 * unregisters it, so bindService must run first. Both should get the same Context. The Wi-Fi check
 * in onNetworkChange uses the Context given to the constructor, not the one passed to bindService.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import device.setup.contract.ProgressView;
import device.setup.contract.ServicePresenter;

public class NetworkStatePresenter<T extends ProgressView> extends BasePresenter<T> implements ServicePresenter, NetworkChangeReceiver.NetworkChangeListener {

    private NetworkChangeReceiver networkReceiver;
    private Context context;

    public NetworkStatePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void bindService(Context context) {
        // A new receiver is created on every bind, so binding twice without an unbind leaves the
        // first receiver registered.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, filter);
        networkReceiver.setNetworkChangeListener(this);
    }

    @Override
    public void unbindService(Context context) {
        if (context != null) {
            // A null context skips both steps, so the receiver stays registered and the listener
            // stays attached.
            context.unregisterReceiver(networkReceiver);
            networkReceiver.setNetworkChangeListener(null);
        }
    }

    @Override
    public void onNetworkChange() {
        // Only the CONNECTED state triggers showLoading. A disconnect does nothing here, so the
        // view keeps whatever state it had.
        if (((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            LogHelper.d("blue", "wifi connected", null);
            mView.get().showLoading();
        }

    }
}
