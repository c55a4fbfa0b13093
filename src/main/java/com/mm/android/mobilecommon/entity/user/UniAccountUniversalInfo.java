package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * An account name (phone number or e-mail) with what the request is for (usage), the code sent to
 * it and the password, as the account requests to the platform take them.
 */
public class UniAccountUniversalInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String account;
    private AccountType accountType;
    private Usage usage;
    private String valideCode;
    private String password;
    private String originalPassword;
    private String areaCode;

    /** Kinds of account names; type is the text the platform expects. */
    public enum AccountType {
        Phone("phone"), Email("email");

        public final String type;

        AccountType(String type) {
            this.type = type;
        }
    }

    /** Third-party accounts that can be bound; type is the text the platform expects. */
    public enum ThirdAccountType {
        Facebook("facebook"), Weixin("weixin");

        public final String type;

        ThirdAccountType(String type) {
            this.type = type;
        }
    }

    /** What a verification code is asked for. */
    public enum Usage {
        Register, ResetPassword, ResetCustomPassword, BindAccount, UnBindAccount, ChangeAccount,
        AccountCancellation, ExportAccountInfo, CloudStorage
    }

    public static UniAccountUniversalInfo createChangeEmailInfo(String email, Usage usage) {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccount(email);
        info.setAccountType(AccountType.Email);
        info.setUsage(usage);
        return info;
    }

    public static UniAccountUniversalInfo createChangePhoneInfo(String phone, Usage usage) {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccount(phone);
        info.setAccountType(AccountType.Phone);
        info.setUsage(usage);
        return info;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public Usage getUsage() {
        return usage;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }

    public String getValideCode() {
        return valideCode;
    }

    public void setValideCode(String valideCode) {
        this.valideCode = valideCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOriginalPassword() {
        return originalPassword;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
