package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.db.Device;

import java.io.Serializable;

/**
 * A ring tone to set on a device: its name, format, download url and what it is bound to.
 */
public class UploadRingRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private RingType type;
    private String url;
    private Device.RelateType relateType;

    /** Audio formats of uploaded ring tones. */
    public enum RingType {
        aac
    }

    /** The format by name, as the platform expects it. */
    public String getRingType() {
        return type == null ? null : type.name();
    }

    public void setType(RingType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Device.RelateType getRelateType() {
        return relateType;
    }

    public void setRelateType(Device.RelateType relateType) {
        this.relateType = relateType;
    }
}
