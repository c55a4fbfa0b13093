package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * An image verification code: its id and the image, Base64 encoded.
 */
public class UniImageValidCodeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String codeId;
    private String image;

    public String getCodeId() {
        return codeId;
    }

    public String getImage() {
        return image;
    }
}
