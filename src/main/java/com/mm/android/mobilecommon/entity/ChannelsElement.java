package com.mm.android.mobilecommon.entity;

public class ChannelsElement {
    public static class DetailElement {
    }
    public static class RulesElement {
    }
}
