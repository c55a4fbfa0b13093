package com.mm.android.mobilecommon.login;

import android.content.Context;

import app.provider3.ProviderHub;

/**
 * The account data that the login code reads without going through the providers: the country
 * and the user name. The app provider refreshes it after each login.
 */
public class GlobalCommonProviderData {

    private static final GlobalCommonProviderData INSTANCE = new GlobalCommonProviderData();

    private String countryInfo = "";
    private String username = "";

    public static GlobalCommonProviderData getInstance() {
        return INSTANCE;
    }

    public synchronized void setCommonProviderData(Context context, String country, String username,
                                                   String region, boolean newServer) {
        this.countryInfo = country == null ? "" : country;
        this.username = username == null ? "" : username;
    }

    public synchronized String getCountryInfo() {
        return countryInfo;
    }

    public synchronized String getUsername() {
        return username;
    }

    /** The password of the signed-in account, as the app provider keeps it. */
    public String getLoginPassword() {
        return ProviderHub.getAppProvider().getLoginPassword();
    }
}
