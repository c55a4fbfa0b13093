package com.mm.android.mobilecommon.entity;

public class RecordInfo {
    public enum RecordEventType {
    }
    public enum RecordType {
    }
}
