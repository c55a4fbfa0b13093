/*
 * Serializable profile of the signed-in account. It holds ids, names, contact details, country,
 * linked third-party names, open-platform credentials and an entry address, plus a nested
 * UserIcon. Most fields have both a getter and a setter, but preCountry can only be set, while
 * facebookName, weixinName and entryUrl can only be read. getHeadIconUrl is the null-safe way to
 * read the picture address; getUserIcon returns the raw object, which may be null.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * The logged-in account's profile as the platform reports it, kept in the preferences between runs.
 */
public class UniUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * userId is a primitive long, so it reads 0 rather than null when the profile never carried an
     * id.
     */
    private long userId;
    private String nickName;
    private String email;
    private String phone;
    private String country;
    private String preCountry;
    private String facebookName;
    private String weixinName;
    private String openUserId;
    private String openUserToken;
    private String entryUrl;
    private UserIcon userIcon;

    /** The account's head picture: where it is and the MD5 of the version last loaded/shown. */
    public static class UserIcon implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * These fields are public and mutable and are read and written directly, with no
         * accessors. Any of them may be null.
         */
        public String url;
        public String avatarMD5;
        public String lastMD5;
    }

    /** The head picture's url, or "" when the account has none. */
    public String getHeadIconUrl() {
        // The icon object is checked before its url, so both a missing icon object and an icon
        // with no url give "" and never a NullPointerException; for example, a userIcon whose url
        // is null returns "".
        return userIcon == null || userIcon.url == null ? "" : userIcon.url;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPreCountry(String preCountry) {
        this.preCountry = preCountry;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public String getWeixinName() {
        return weixinName;
    }

    public String getOpenUserId() {
        return openUserId;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    public String getOpenUserToken() {
        return openUserToken;
    }

    public void setOpenUserToken(String openUserToken) {
        this.openUserToken = openUserToken;
    }

    public String getEntryUrl() {
        return entryUrl;
    }

    public UserIcon getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(UserIcon userIcon) {
        this.userIcon = userIcon;
    }
}
