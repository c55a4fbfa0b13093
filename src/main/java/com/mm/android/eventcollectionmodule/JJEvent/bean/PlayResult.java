package com.mm.android.eventcollectionmodule.JJEvent.bean;

/** Reported when a stream ends or fails: how long it ran (ms), how it ended and the code. */
public class PlayResult extends BaseReportEvent {
    public Object channelInfo;
    public long cost;
    public String type;
    public String code;
}
