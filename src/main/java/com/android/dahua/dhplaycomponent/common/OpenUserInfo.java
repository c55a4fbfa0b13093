package com.android.dahua.dhplaycomponent.common;

/**
 * Token of an open-platform user, sent with a stream or talk request.
 */
public class OpenUserInfo {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
