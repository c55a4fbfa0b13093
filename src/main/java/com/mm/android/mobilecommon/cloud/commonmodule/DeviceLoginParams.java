package com.mm.android.mobilecommon.cloud.commonmodule;

public class DeviceLoginParams {
}
