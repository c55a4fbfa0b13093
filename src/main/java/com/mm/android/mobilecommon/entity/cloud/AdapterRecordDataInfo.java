package com.mm.android.mobilecommon.entity.cloud;

public class AdapterRecordDataInfo {
    public enum AdapterRecordDataType {
    }
}
