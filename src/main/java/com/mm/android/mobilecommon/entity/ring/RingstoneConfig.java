package com.mm.android.mobilecommon.entity.ring;

public class RingstoneConfig {
    public static class RingBean {
    }
    public enum RingType {
    }
}
