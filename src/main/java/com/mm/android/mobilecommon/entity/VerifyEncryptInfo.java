package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The result of checking a device's encryption password: whether it is valid and the token to change
 * it with.
 */
public class VerifyEncryptInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean valid;
    private String accessToken;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
