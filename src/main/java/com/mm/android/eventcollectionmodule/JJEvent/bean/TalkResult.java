package com.mm.android.eventcollectionmodule.JJEvent.bean;

/** Reported when a talk ends: its result, the error code and the times. */
public class TalkResult extends BaseReportEvent {
    public Object channelInfo;
    public long time;
    public long cost;
    public String code;
    public int type;
}
