package com.mm.android.mobilecommon.eventbus.event;

/**
 * Posted when a device list query starts (CODE_QUERY_DEVICE_ING) and ends (CODE_QUERY_DEVICE_OVER).
 * mIsManualRefresh tells whether the user pulled to refresh.
 */
public class QueryDeviceListEvent extends BaseEvent {
    public static final String CODE_QUERY_DEVICE_ING = "CODE_QUERY_DEVICE_ING";
    public static final String CODE_QUERY_DEVICE_OVER = "CODE_QUERY_DEVICE_OVER";

    private boolean mIsManualRefresh;

    public QueryDeviceListEvent(String code, boolean isManualRefresh) {
        super(code);
        this.mIsManualRefresh = isManualRefresh;
    }

    public boolean ismIsManualRefresh() {
        return mIsManualRefresh;
    }
}
