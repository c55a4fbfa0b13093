package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part;

import java.io.Serializable;

/**
 * One smart lock password entry: the name shown for it and the lock's user id it belongs to.
 */
public class PwdDetail implements Serializable {
    private String pwdName;
    private final String idName;

    public PwdDetail(String pwdName, String idName) {
        this.pwdName = pwdName;
        this.idName = idName;
    }

    public String getPwdName() {
        return pwdName;
    }

    public void setPwdName(String pwdName) {
        this.pwdName = pwdName;
    }

    public String getIdName() {
        return idName;
    }
}
