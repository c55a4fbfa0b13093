package com.mm.android.mobilecommon.login;

import android.content.Context;

import app.provider3.ProviderHub;

/**
 * The account data that the login code reads without going through the providers: the country,
 * the user name, the region and whether the account is on the new server. The app provider
 * refreshes it after each login.
 */
public class GlobalCommonProviderData {

    private static final GlobalCommonProviderData INSTANCE = new GlobalCommonProviderData();

    private Context context;
    private String countryInfo = "";
    private String username = "";
    private String region = "";
    private boolean newServer;

    public static GlobalCommonProviderData getInstance() {
        return INSTANCE;
    }

    public synchronized void setCommonProviderData(Context context, String country, String username,
                                                   String region, boolean newServer) {
        this.context = context;
        this.countryInfo = country == null ? "" : country;
        this.username = username == null ? "" : username;
        this.region = region == null ? "" : region;
        this.newServer = newServer;
    }

    public synchronized String getCountryInfo() {
        return countryInfo;
    }

    public synchronized String getUsername() {
        return username;
    }

    public synchronized String getRegion() {
        return region;
    }

    public synchronized boolean isNewServer() {
        return newServer;
    }

    public synchronized Context getContext() {
        return context;
    }

    /** The password of the signed-in account, as the app provider keeps it. */
    public String getLoginPassword() {
        return ProviderHub.getAppProvider().getLoginPassword();
    }
}
