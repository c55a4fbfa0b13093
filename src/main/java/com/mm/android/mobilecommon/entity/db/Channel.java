package com.mm.android.mobilecommon.entity.db;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;

import java.io.Serializable;

/**
 * A channel of a device: a row of the local "channels" table, or a cloud channel converted by
 * ChannelEntity.toChannel (id = row id + 1000000, channelEntity set).
 * <p>
 * previewNo is -1 for a normal channel. A zero channel (the device's multi-picture preview) has
 * a negative num (-1 for the first group, -2 for the second ...) and previewNo holds how many
 * channels one group shows (4 or 16).
 */
public class Channel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int dId;
    private int num;
    private String name;
    private int previewNo = -1;
    private int previewStream;
    private boolean vto;
    private ChannelEntity channelEntity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The id of the device the channel belongs to. */
    public int getdId() {
        return dId;
    }

    public void setdId(int dId) {
        this.dId = dId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPreviewNo() {
        return previewNo;
    }

    public void setPreviewNo(int previewNo) {
        this.previewNo = previewNo;
    }

    public int getPreviewStream() {
        return previewStream;
    }

    public void setPreviewStream(int previewStream) {
        this.previewStream = previewStream;
    }

    public boolean isVTO() {
        return vto;
    }

    public void setVTO(boolean vto) {
        this.vto = vto;
    }

    public ChannelEntity getChannelEntity() {
        return channelEntity;
    }

    public void setChannelEntity(ChannelEntity channelEntity) {
        this.channelEntity = channelEntity;
    }
}
