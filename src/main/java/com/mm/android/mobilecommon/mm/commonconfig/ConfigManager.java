package com.mm.android.mobilecommon.mm.commonconfig;

public class ConfigManager {
    public interface ConfigCallback {
    }
}
