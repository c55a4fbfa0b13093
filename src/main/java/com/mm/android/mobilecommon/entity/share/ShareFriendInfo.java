/*
 * Serializable record of one party that a device is shared with. It holds the friend fields
 * (userId, account, function) and the company fields (companyId, companyName and the deposit
 * status, end date and reasons) in a single class, so which group carries values depends on
 * shareType. Every value is a string or a string list with no default.
 */
package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;
import java.util.List;

/**
 * An account or company a device is shared with (shareType "0" a friend, "1" a company) and, for
 * companies, the state of the deposit (custody) request.
 */
public class ShareFriendInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String account;
    private String shareType;
    /**
     * This field has no setter here and no default, so getFunction returns null unless the field
     * was filled by deserialization or reflection; check for null before iterating over it.
     */
    private List<String> function;
    private String companyId;
    private String companyName;
    private String depositStatus;
    /**
     * depositEndDate and refuseReason only have getters; of the deposit-related texts, only
     * cancelReason can also be set by the client.
     */
    private String depositEndDate;
    private String refuseReason;
    private String cancelReason;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public List<String> getFunction() {
        return function;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepositStatus() {
        return depositStatus;
    }

    public void setDepositStatus(String depositStatus) {
        this.depositStatus = depositStatus;
    }

    public String getDepositEndDate() {
        return depositEndDate;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }
}
