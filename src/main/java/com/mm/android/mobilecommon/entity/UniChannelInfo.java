/*
 * Holds one channel's fields as set by whoever builds the channel list. Almost every field is
 * write-only here: name and shareState are the only ones with getters. setUuid stores into the
 * uuid field inherited from DataInfo.
 */
package com.mm.android.mobilecommon.entity;

/**
 * A channel of a cloud device as the message and device screens show it. uuid is
 * "serial$shareState$channel"; shareState is 1 for a shared device, 4 otherwise; state is
 * "online", "offline" or "sleep".
 */
public class UniChannelInfo extends DataInfo {
    private String name;
    private String deviceSnCode;
    private String deviceUuid;
    private int index;
    /**
     * state is kept as a raw string, so nothing limits it to the three documented values.
     */
    private String state;
    private boolean share;
    /**
     * Nothing here builds the uuid from these fields, so a caller who changes shareState or the
     * index must also pass a new uuid; e.g. serial "ABC", shared, channel 2 gives "ABC$1$2".
     */
    private int shareState;
    private String ability;
    private int encrypt;
    private String backgroudImgURL;
    /**
     * Stays null until set, which is distinct from NoneOpen.
     */
    private CloudStorageState cloudStorageState;

    /** The channel's cloud storage service. */
    public enum CloudStorageState {
        NoneOpen, Useing, Fail
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setBackgroudImgURL(String backgroudImgURL) {
        this.backgroudImgURL = backgroudImgURL;
    }

    public void setCloudStorageState(CloudStorageState cloudStorageState) {
        this.cloudStorageState = cloudStorageState;
    }
}
