package com.mm.android.eventcollectionmodule.JJEvent.bean;

/** Reported when a talk (two-way audio) is started. */
public class TalkStart extends BaseReportEvent {
    public Object channelInfo;
    public String networkType;
    public long time;
    public String talkProtocolOnStart;
    public String talkToChannel;
    public boolean isOptHandleOk;
    public String talkType;
    public boolean isMultiChannel;
}
