package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;

/**
 * A device serial number and the account it was shared to.
 */
public class SharedAccountEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceSN;
    private String toAccount;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }
}
