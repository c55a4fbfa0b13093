package com.mm.android.mobilecommon.entity.deviceadd;

public class DeviceAddInfo {
    public enum Status {
    }
    public enum BindStatus {
    }
}
