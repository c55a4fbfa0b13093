package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A country of the country list: short and full name and the serial number format used there.
 */
public class CountryBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String shortName;
    private String fullName;
    private String format;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
