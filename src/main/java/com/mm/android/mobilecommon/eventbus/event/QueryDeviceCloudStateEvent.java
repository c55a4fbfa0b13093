package com.mm.android.mobilecommon.eventbus.event;

/** Posted while the devices' cloud states are queried (CODE_QUERY_ING) and when that is over. */
public class QueryDeviceCloudStateEvent extends BaseEvent {
    public static final String CODE_QUERY_ING = "CODE_QUERY_ING";
    public static final String CODE_QUERY_OVER = "CODE_QUERY_OVER";

    public QueryDeviceCloudStateEvent(String code) {
        super(code);
    }
}
