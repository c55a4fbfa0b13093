package com.mm.android.mobilecommon.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for connectivity changes by the device add screens; tells the listener set last.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /** Told whenever the network connection changed. */
    public interface NetworkChangeListener {
        void onNetworkChange();
    }

    private NetworkChangeListener listener;

    public void setNetworkChangeListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onNetworkChange();
        }
    }
}
