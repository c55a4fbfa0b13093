/*
 * Singleton that feeds server endpoints, client identity and user-agent data into the Easy4Ip
 * component and the LC REST/SaaS SDKs. initSdk builds a JSON object from OEMMoudle settings,
 * choosing HTTPS or HTTP ports from one SSL flag, then sends client info and user agent and starts
 * event collection. initLogin runs once a username and token are available: it prepares per-user
 * storage and preferences, hands the token to Easy4Ip, applies the stored per-service "host:port"
 * addresses through applyServiceAddresses and finally initialises the LC SDK. The version field is
 * shared state that initSdk overwrites with the installed versionName.
 */
package com.mm.android.base.devicemain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.provider3.ProviderHub;
import app.util.Easy4ipPrefs;
import app.util.ServiceAddressStore;
import app.util.StoragePaths;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigHelper {
    /**
     * Fallback reported as "version" in client info; initSdk replaces it with the package
     * versionName, and because the object is a singleton a value set by one call stays for the
     * next.
     */
    private String version = "2.22.000";


    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this nested
     * class.
     */
    private static class SingletonHolder {
        private static final ServerConfigHelper instance = new ServerConfigHelper();
    }

    public static ServerConfigHelper getInstance() {
        return SingletonHolder.instance;
    }

    private ServerConfigHelper() {

    }

    /**
     * Returns false only when building one of the JSON objects throws JSONException; every SDK
     * call after the failing put is then skipped, while calls made before it (for example
     * InitEasy4IpSDK) have already taken effect.
     */
    public boolean initSdk(Context context) {
        JSONObject easyObject = new JSONObject();
        try {
            // Boolean.valueOf(String) is true only for "true" in any letter case, so "TRUE"
            // selects the HTTPS ports below and any other value, including null, selects the HTTP
            // ports.
            boolean isUseSSL = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            easyObject.put("usaddr", OEMMoudle.instance().getUsServerAddr());
            easyObject.put("usport", isUseSSL ? OEMMoudle.instance().getUsServerAddrPortHttps() : OEMMoudle.instance().getUsServerAddrPortHttp());
            easyObject.put("tokenSvrAddr", OEMMoudle.instance().getTokenSvrAddr());
            easyObject.put("tokenSvrPort", isUseSSL ? OEMMoudle.instance().getTokenSvrAddrPortHttps() : OEMMoudle.instance().getTokenSvrAddrPortHttp());
            easyObject.put("thirdAccessSvrAddr", OEMMoudle.instance().getThirdAccessSvrAddr());
            easyObject.put("thirdAccessSvrPort", isUseSSL ? OEMMoudle.instance().getThirdAccessSvrAddrPortHttps() : OEMMoudle.instance().getThirdAccessSvrAddrPortHttp());
            easyObject.put("dusaddr", OEMMoudle.instance().getDusServerAddr());
            // The remaining address/port pairs do not depend on the SSL flag; each has a single
            // port getter.
            easyObject.put("dusport", OEMMoudle.instance().getDusServerAddrPort());
            easyObject.put("deviceaddr", OEMMoudle.instance().getDeviceServerAddr());
            easyObject.put("deviceport", OEMMoudle.instance().getDeviceServerAddrPort());
            easyObject.put("mssDataCenterAddr", OEMMoudle.instance().getMSSDataCenterAddr());
            easyObject.put("mssDataCenterPort", OEMMoudle.instance().getMSSDataCenterAddrPort());
            easyObject.put("mtsLBaddr", OEMMoudle.instance().getTSLBAddr());
            easyObject.put("mtsLBport", OEMMoudle.instance().getTSLBAddrPort());
            easyObject.put("WebServerAddr", OEMMoudle.instance().getShareWebServer());
            easyObject.put("WebServerPort", OEMMoudle.instance().getShareWebServerPort());

            // These two entries, and the pair below, are fixed in code instead of being read from
            // OEMMoudle.
            easyObject.put("dhsAddr", "mobileapi.camera-vendor.example");
            easyObject.put("dhsPort", 443);



            easyObject.put("fcvAddr", "fcv-show.cloud.example");
            easyObject.put("fcvPort", 18008);


            Easy4IpComponentApi.instance().InitEasy4IpSDK(easyObject.toString());
            // The SSL mode given to the SDK matches the port choice made above from the same flag.
            if (isUseSSL) {
                Easy4IpComponentApi.instance().SetUseSSL(true);
            } else {
                Easy4IpComponentApi.instance().SetUseSSL(false);
            }

            JSONObject clientInfoObject = new JSONObject();
            clientInfoObject.put("fakeUsername", OEMMoudle.instance().getFakeUsername());
            clientInfoObject.put("fakePasswd", OEMMoudle.instance().getFakePasswd());
            clientInfoObject.put("clientId", OEMMoudle.instance().getClientId());
            // Local fallback for the user agent; when the package lookup succeeds both it and the
            // field take versionName, otherwise the field keeps its earlier value and this keeps
            // "2.22.000".
            String clientVersion = "2.22.000";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
                clientVersion = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Uses the field, not clientVersion, so client info and user agent can differ after a
            // failed lookup.
            clientInfoObject.put("version", version);

            Easy4IpComponentApi.instance().SetClientInfo(clientInfoObject.toString());


            JSONObject userAgentJson = new JSONObject();
            userAgentJson.put("clientType", "phone");
            userAgentJson.put("clientVersion", clientVersion);
            userAgentJson.put("clientOV", Build.VERSION.RELEASE);
            userAgentJson.put("terminalModel", Build.MODEL);
            userAgentJson.put("terminalId", Build.SERIAL);

            Easy4IpComponentApi.instance().SetUserAgent(userAgentJson.toString());

            // Event collection starts only when every JSON step above succeeded.
            ProviderHub.getEventCollectionProvider().startCollection();

            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void setCaCertificate(String caCertificate) {
        Easy4IpComponentApi.instance().SetCaInfo(true, caCertificate);
    }

    public void applyServiceAddresses(ServiceAddressInfo serviceAddressInfo) {
        String serviceAddressString;

        serviceAddressString = serviceAddressInfo.getCFS_Addr();
        int cfsSvrPort = 0;
        if (serviceAddressString.length() > 0 && serviceAddressString.contains(":")) {
            int index = serviceAddressString.indexOf(":");
            // Everything after the first colon must parse as an int, so "host:80:1" fails here.
            cfsSvrPort = Integer.valueOf(serviceAddressString.substring(index + 1, serviceAddressString.length())).intValue();
            Easy4IpComponentApi.instance().SetCfsSvrInfo(serviceAddressString.substring(0, index), cfsSvrPort);
        }


        serviceAddressString = serviceAddressInfo.getAS_Addr();
        int asSvrPort = 0;
        if (serviceAddressString.length() > 0 && serviceAddressString.contains(":")) {
            int index = serviceAddressString.indexOf(":");
            asSvrPort = Integer.valueOf(serviceAddressString.substring(index + 1, serviceAddressString.length())).intValue();
            Easy4IpComponentApi.instance().SetApsSvrInfo(serviceAddressString.substring(0, index), asSvrPort);
        }


        serviceAddressString = serviceAddressInfo.getCS_Addr();
        int csSvrPort = 0;
        if (serviceAddressString.length() > 0 && serviceAddressString.contains(":")) {
            int index = serviceAddressString.indexOf(":");
            csSvrPort = Integer.valueOf(serviceAddressString.substring(index + 1, serviceAddressString.length())).intValue();
            Easy4IpComponentApi.instance().SetCSSvrInfo(serviceAddressString.substring(0, index), csSvrPort);
        }


        serviceAddressString = serviceAddressInfo.getFAQ_Addr();
        int faqSvrPort = 0;
        if (serviceAddressString.length() > 0 && serviceAddressString.contains(":")) {
            int index = serviceAddressString.indexOf(":");
            faqSvrPort = Integer.valueOf(serviceAddressString.substring(index + 1, serviceAddressString.length())).intValue();
            Easy4IpComponentApi.instance().SetFaqSvrInfo(serviceAddressString.substring(0, index), faqSvrPort);
        }
        serviceAddressString = serviceAddressInfo.getVQS_Addr();
        if (serviceAddressString.length() > 0 && serviceAddressString.contains(":")) {
            int index = serviceAddressString.indexOf(":");
            int vqsSvrPort = Integer.valueOf(serviceAddressString.substring(index + 1, serviceAddressString.length())).intValue();
            Easy4IpComponentApi.instance().SetVqsSvrInfo(serviceAddressString.substring(0, index), vqsSvrPort);
        }


        serviceAddressString = serviceAddressInfo.getUAD_Addr();
        int uadSvrPort = 0;
        if (serviceAddressString.length() > 0 && serviceAddressString.contains(":")) {
            int index = serviceAddressString.indexOf(":");
            uadSvrPort = Integer.valueOf(serviceAddressString.substring(index + 1, serviceAddressString.length())).intValue();
            Easy4IpComponentApi.instance().SetUadSvrInfo(serviceAddressString.substring(0, index), uadSvrPort);
        }


        serviceAddressString = serviceAddressInfo.getShareWeb_Addr();
        int webSvrPort = 0;
        if (serviceAddressString.length() > 0 && serviceAddressString.contains(":")) {
            int index = serviceAddressString.indexOf(":");
            webSvrPort = Integer.valueOf(serviceAddressString.substring(index + 1, serviceAddressString.length())).intValue();
            Easy4IpComponentApi.instance().SetWebSvrInfo(serviceAddressString.substring(0, index), webSvrPort);
        }

        serviceAddressString = serviceAddressInfo.getDUS_Addr();
        int dusSvrPort = 0;
        if (serviceAddressString.length() > 0 && serviceAddressString.contains(":")) {
            int index = serviceAddressString.indexOf(":");
            dusSvrPort = Integer.valueOf(serviceAddressString.substring(index + 1, serviceAddressString.length())).intValue();
            Easy4IpComponentApi.instance().SetDusSvrInfo(serviceAddressString.substring(0, index), dusSvrPort);
        }


        serviceAddressString = serviceAddressInfo.getMSSLB_Addr();
        if (serviceAddressString.length() > 0 && serviceAddressString.contains(":")) {
            int index = serviceAddressString.indexOf(":");
            int mssSvrPort = Integer.valueOf(serviceAddressString.substring(index + 1, serviceAddressString.length())).intValue();
            Easy4IpComponentApi.instance().SetMssSvrInfo(serviceAddressString.substring(0, index), mssSvrPort);
        }


        // Last service in the sequence; the same split and parse rules as above apply.
        serviceAddressString = serviceAddressInfo.getUSV_Addr();
        if (serviceAddressString.length() > 0 && serviceAddressString.contains(":")) {
            int index = serviceAddressString.indexOf(":");
            int usvSvrPort = Integer.valueOf(serviceAddressString.substring(index +
                    1, serviceAddressString.length())).intValue();
            Easy4IpComponentApi.instance().SetUsvSvrInfo(serviceAddressString.substring(0, index), usvSvrPort);
        }
    }

    /**
     * Order matters: per-user storage and preferences (keyed by the lowercased username) are
     * prepared and the token set before stored service addresses are applied and the LC SDK is
     * initialised. A null username fails at toLowerCase after initUserDirs has already run.
     */
    public void initLogin(Context context, boolean isNosaas) {
        String username = ProviderHub.getApiAccountProvider().getUsername(3);
        String token = ProviderHub.getUserProvider().getToken();
        StoragePaths.initUserDirs(username);
        Easy4ipPrefs.init(username.toLowerCase(), context);
        // The username and token go to Easy4Ip with an empty string in the middle argument.
        Easy4IpComponentApi.instance().SetToken(username, "", token);
        ServiceAddressInfo serviceAddressInfo = ServiceAddressStore.loadServiceAddresses();

        applyServiceAddresses(serviceAddressInfo);
        initLcSdk(context, serviceAddressInfo);


        if (!isNosaas) {
            String lastToken = ServiceAddressStore.getLastToken(username);
            emptyHook(lastToken, token);
        }
    }


    /**
     * Initialises the REST API with the business URL, REST URL and current token, sets its UA
     * data, then initialises the SaaS client with the same business URL and version and binds the
     * token to the username returned for argument 4.
     */
    private void initLcSdk(Context context, ServiceAddressInfo serviceAddressInfo) {
        String businessUrl = ProviderHub.getBusinessProvider().getBusinessUrl();
        String restApiUrl = ProviderHub.getUserProvider().getRestApiUrl();
        String token = ProviderHub.getUserProvider().getToken();
        LCSDK_RestApi.getInstance().init(businessUrl, 1, restApiUrl, token);
        // Fallback used only if the package lookup below fails; it differs from the "2.22.000"
        // fallback in initSdk.
        String version = "2.60";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Unlike initSdk's user agent, this one sends Build.BRAND rather than Build.MODEL.
        LCSDK_RestApi.getInstance().setClientUaInfo("phone", version, Build.VERSION.RELEASE, Build.BRAND, "");

        ProviderHub.getSaasProvider().initClient(businessUrl, "phone", "", "", "", version, 1);
        ProviderHub.getSaasProvider().setUserToken(ProviderHub.getApiAccountProvider().getUsername(4), token);

    }

    private static void emptyHook(String thisToken, String lToken) {

    }
}
