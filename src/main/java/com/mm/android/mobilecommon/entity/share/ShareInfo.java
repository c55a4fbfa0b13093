package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

/**
 * A share of a device to an account: the account and its type (Phone/Email), the functions shared,
 * the operation ("1" add, "2" change ...), when it ends and why it was cancelled.
 */
public class ShareInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String account;
    private String accountType;
    private String functions;
    private String operateType;
    private String endTime;
    private String cancelReason;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getFunctions() {
        return functions;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }
}
