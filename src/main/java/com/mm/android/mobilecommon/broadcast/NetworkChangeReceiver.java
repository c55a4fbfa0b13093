package com.mm.android.mobilecommon.broadcast;

public class NetworkChangeReceiver {
    public interface NetworkChangeListener {
    }
}
