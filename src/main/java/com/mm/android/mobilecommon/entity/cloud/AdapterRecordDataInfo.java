package com.mm.android.mobilecommon.entity.cloud;

import com.mm.android.mobilecommon.entity.RecordInfo;

import java.io.Serializable;

/**
 * A record as an item of the record grid, with where it comes from and its loading state.
 */
public class AdapterRecordDataInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private AdapterRecordDataType dataType;
    private RecordInfo recordInfo;
    private boolean publicRecordDownLoaded;
    private boolean thumbImageBackgroundLoaded;

    /** Where the grid's records come from; the ordinal is the item view type. */
    public enum AdapterRecordDataType {
        PublicCloudRecord, PrivateCloudRecord, LocalRecord
    }

    public AdapterRecordDataType getDataType() {
        return dataType;
    }

    public void setDataType(AdapterRecordDataType dataType) {
        this.dataType = dataType;
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public boolean isPublicRecordDownLoaded() {
        return publicRecordDownLoaded;
    }

    public void setPublicRecordDownLoaded(boolean publicRecordDownLoaded) {
        this.publicRecordDownLoaded = publicRecordDownLoaded;
    }

    public void setThumbImageBackgroundLoaded(boolean thumbImageBackgroundLoaded) {
        this.thumbImageBackgroundLoaded = thumbImageBackgroundLoaded;
    }
}
