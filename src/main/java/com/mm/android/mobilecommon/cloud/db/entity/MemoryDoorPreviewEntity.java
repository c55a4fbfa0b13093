package com.mm.android.mobilecommon.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One window of the remembered layout of the door live view for a cloud channel: the split
 * count and the channel shown (device serial number and channel number).
 */
@DatabaseTable(tableName = "MemoryDoorPreview")
public class MemoryDoorPreviewEntity {
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int split;

    @DatabaseField
    private String sn;

    @DatabaseField
    private int channelNum;

    public int getSplit() {
        return split;
    }

    public void setSplit(int split) {
        this.split = split;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }
}
