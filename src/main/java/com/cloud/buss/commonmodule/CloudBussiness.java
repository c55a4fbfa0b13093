/*
 * Keeps one process-wide instance that reads the app's version name once, when it is built, and
 * uses it to fill the open SDK's shared REST configuration. setResetParams takes the SDK's current
 * config and writes into it the client identity, the device credentials, the host and port, and
 * the open-API endpoint values. It then stores the config back, so it must run before any SDK call
 * that depends on those values. The nested Builder holds fields, and its init returns the builder
 * itself.
 */
package com.cloud.buss.commonmodule;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.provider3.ProviderHub;

import com.lorreno.opensdk.LCOpenSDK_RestApiParameter;
import com.lorreno.opensdk.api.RestApiConfig;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import java.io.File;

public class CloudBussiness {
    private String versionName;
    /**
     * Declared volatile so that the double-checked locking in getInstance gives other threads a
     * fully constructed object.
     */
    private static volatile CloudBussiness instance;

    /**
     * Reads versionName from PackageManager for the app's own package. If the lookup fails,
     * versionName stays null and is later passed to setClientVersion as null.
     */
    private CloudBussiness() {
        Context mContext = ProviderHub.getAppProvider().getAppContext();
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static CloudBussiness getInstance() {
        // The first null check skips the lock once the instance exists. The second check, made
        // under the class lock, stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (CloudBussiness.class) {
                if (instance == null) {
                    instance = new CloudBussiness();
                }
            }
        }
        return instance;
    }

    public void setResetParams(String devHost, int devPort, int isHttps, String devUserName, String devPwdMD5) {
        RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();

        config.setProject("");
        config.setClientType("");
        config.setClientVersion(versionName);
        config.setAppID("YOUR_APP_ID");
        config.setClientOS(Build.BRAND);
        config.setClientOV(Build.VERSION.RELEASE);
        // Rewrites a prefixed user name into a backslash form: "token/abc" becomes "uuid\abc" and
        // "default/abc" becomes "default\abc". replace removes every occurrence of the prefix, not
        // just the leading one, and a null devUserName throws here.
        if (devUserName.startsWith("token/")) {
            devUserName = "uuid\\" + devUserName.replace("token/", "");
        } else if (devUserName.startsWith("default/")) {
            devUserName = "default\\" + devUserName.replace("default/", "");
        }
        // The empty checks run after the rewrite, so an input of exactly "token/" becomes "uuid\"
        // and does not fall back to the default.
        config.setAuthPwdMd5(TextUtils.isEmpty(devPwdMD5) ? "admin123" : devPwdMD5);
        config.setAuthUserName(TextUtils.isEmpty(devUserName) ? "admin" : devUserName);
        config.setIsHTTPS(isHttps);
        config.setHost(devHost);
        config.setPort(devPort);
        config.setLcopen_type("Android");
        config.setLcopen_mac("11:22:33:44:55:66");
        config.setLcopen_host(OEMMoudle.instance().getOpenApiAddr());
        config.setLcopen_os_version(Build.VERSION.RELEASE);
        config.setLcopen_port(OEMMoudle.instance().getOpenPort());
        config.setLcopen_appId(LoginModule.OPENAPI_APPID);
        config.setLcopen_appSecret(LoginModule.OPENAPI_APPSECRET);

        LCOpenSDK_RestApiParameter.setConfig(config);
        // The log line records the host, the HTTPS flag and the rewritten user name, but not the
        // password hash.
        LogHelper.i("cloudcfg", devHost + " " + isHttps + "  " + devUserName, null);
    }

    public static class Builder {
        private String versionName;
        private String userAgent;
        private boolean isHttps;
        private String host;
        private String clientType;
        private String project;
        private String appId;
        private String language = null;
        private File cacheDir;
        private String deviceName;
        private String devicePassword;

        /**
         * Does the same package lookup as the outer constructor but stores the result in the
         * builder's own versionName, which stays unchanged if the lookup fails.
         */
        private void setVersionName(Context mContext) {
            PackageManager pm = mContext.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
                this.versionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        public Builder init() throws Exception {
            return this;
        }
    }
}
