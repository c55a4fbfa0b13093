package com.mm.android.eventcollectionmodule.JJEvent.bean;

/** Reported when the first stream data arrives; cost is the time it took (ms). */
public class PlayStreamBegin extends BaseReportEvent {
    public Object channelInfo;
    public long cost;
}
