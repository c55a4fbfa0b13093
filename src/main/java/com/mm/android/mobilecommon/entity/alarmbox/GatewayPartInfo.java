package com.mm.android.mobilecommon.entity.alarmbox;

public class GatewayPartInfo {
}
