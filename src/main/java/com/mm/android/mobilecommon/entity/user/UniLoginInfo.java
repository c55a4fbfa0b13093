package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * The result of an account login: the user name and token to log in with, and the session id.
 */
public class UniLoginInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String token;
    private String sessionId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
