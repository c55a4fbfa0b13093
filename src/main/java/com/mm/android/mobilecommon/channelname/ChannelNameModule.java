package com.mm.android.mobilecommon.channelname;

public class ChannelNameModule {
}
