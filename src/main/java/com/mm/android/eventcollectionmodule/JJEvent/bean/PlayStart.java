package com.mm.android.eventcollectionmodule.JJEvent.bean;

/** Reported when a live or playback stream is asked for. */
public class PlayStart extends BaseReportEvent {
    public Object channelInfo;
    public String playProtocolOnStart;
    public String networkType;
    public long time;
}
