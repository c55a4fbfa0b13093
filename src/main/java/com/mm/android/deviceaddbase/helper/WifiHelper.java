/*
 * Wraps WifiManager and ConnectivityManager so the app can join a named access point, read, enable
 * or drop the current Wi-Fi connection, and route this process's traffic over Wi-Fi. connectWifi
 * removes any saved entry for the SSID, builds a new configuration with createConfiguration and
 * passes it to addAndEnableNetwork. bindWifiNetwork asks the system for a Wi-Fi network and binds
 * the process to it when one becomes available; unbindProcessNetwork clears that binding. Most
 * methods get system services from the ProviderHub app context, while the two binding methods use
 * the caller's Context.
 */
package com.mm.android.deviceaddbase.helper;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;

import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class WifiHelper
{
    /**
     * Security modes read by createConfiguration; connectWifi only ever passes OPEN or WPA.
     */
    private static int SECURITY_OPEN = 1;
    private static int SECURITY_WEP = 2;
    private static int SECURITY_WPA = 3;

    public WifiHelper()
    {
    }

    /**
     * A null or empty pwd selects SECURITY_OPEN, and any other value selects WPA.
     */
    public static void connectWifi(final String ssid, final String pwd)
    {
        WifiManager wifiManager = (WifiManager) ProviderHub.getAppProvider().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiConfiguration tempConfig = findConfiguration(ssid, wifiManager);
        if (tempConfig != null)
        {
            // When removal returns false, the saved entry is enabled instead, and the method still
            // goes on to add a new configuration below.
            boolean bool = wifiManager.removeNetwork(tempConfig.networkId);
            if (!bool)
            {
                wifiManager.enableNetwork(tempConfig.networkId, true);
            }

        }

        WifiConfiguration wcg = createConfiguration(ssid, pwd, TextUtils.isEmpty(pwd) ? SECURITY_OPEN : SECURITY_WPA, wifiManager);

        addAndEnableNetwork(wcg, wifiManager);

    }

    /**
     * Uses the provider context directly, not its application context as connectWifi does.
     */
    public static WifiInfo getCurrentWifiInfo(){
        WifiManager wifiManager  = (WifiManager) ProviderHub.getAppProvider().getContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    public static void enableWifi(){
        WifiManager wifiManager  = (WifiManager) ProviderHub.getAppProvider().getContext().getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled is called only when Wi-Fi is off, so repeated calls do nothing.
        if(!wifiManager.isWifiEnabled()){
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * On API 23 and above the binding is cleared with bindProcessToNetwork(null), on 21–22 with
     * setProcessDefaultNetwork(null), and below 21 nothing happens.
     */
    public static void unbindProcessNetwork(Context activity){
        ConnectivityManager networkHelper = (ConnectivityManager)activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            networkHelper.bindProcessToNetwork(null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    /**
     * 找出指定ssid的配置
     */
    private static WifiConfiguration findConfiguration(String ssid, WifiManager wifiManager)
    {
        // A null or empty ssid never matches a saved entry.
        if(TextUtils.isEmpty(ssid)) return null;
        // Saved SSIDs are wrapped in double quotes, so Home is compared as "Home". A value that
        // already starts with a quote, such as the one disconnectWifi gets from getSSID, is used
        // unchanged.
        String quotedSsid = ssid;
        if (!ssid.startsWith("\"")) {
            quotedSsid = "\"" + ssid + "\"";
        }
        // 从网络配置中查找
        List<WifiConfiguration> wcgList = wifiManager.getConfiguredNetworks();
        // getConfiguredNetworks can return null, and that is treated as no match.
        if (wcgList == null) return null;
        for (WifiConfiguration wcg : wcgList)
        {
            // Returns the first saved entry whose SSID matches exactly.
            if (quotedSsid.equals(wcg.SSID)){
                return wcg;
            }
        }
        return null;
    }

    /**
     * 连接Wifi网络
     */

    public static boolean addAndEnableNetwork(WifiConfiguration wifiConfig, WifiManager wifiManager)
    {
        // 添加网络配置到系统中
        int netId = wifiManager.addNetwork(wifiConfig);
        // addNetwork returns -1 when it fails, and that id is then passed on to enableNetwork.
        // Passing true asks the system to connect to this network, and the returned flag only
        // reports whether the request was accepted.
        LogHelper.d("blue", "调用官方api连接热点", null);
        boolean bool = wifiManager.enableNetwork(netId, true);
        LogHelper.d("blue", "调用官方api连接热点结果：" + bool, null);
        return bool;
    }

    /**
     * The SSID is always wrapped in quotes here, without the check findConfiguration does. Any
     * saved entry with that SSID is removed as a side effect. A security value other than the
     * three constants leaves key management unset.
     */
    public static WifiConfiguration createConfiguration(String ssid, String pwd, int security, WifiManager wifiManager){
        WifiConfiguration wifiConfig  = new WifiConfiguration();
        wifiConfig.SSID = "\"" + ssid + "\"";

        WifiConfiguration recentConfig = findConfiguration(ssid, wifiManager);
        if(recentConfig != null)
        {
            wifiManager.removeNetwork(recentConfig.networkId);
        }

        if (security == SECURITY_OPEN)
        {// 无需密码
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if(security == SECURITY_WEP)
        {// wep加密方式
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // A WEP key of 10, 26 or 58 hex digits is stored raw as a hex key; any other value is
            // quoted as a text key, so "abcde" becomes "\"abcde\"".
            int length = pwd.length();
            if ((length == 10 || length == 26 || length == 58) && pwd.matches("[0-9A-Fa-f]*")) {
                wifiConfig.wepKeys[0] = pwd;
            } else {
                wifiConfig.wepKeys[0] = "\"" + pwd + "\"";
            }
        }
        if (security == SECURITY_WPA)
        {// wpa加密方式
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            // Exactly 64 hex digits are stored as a raw PSK; anything else is quoted as a
            // passphrase, so mypassword1 becomes "mypassword1".
            if (pwd.matches("[0-9A-Fa-f]{64}")) {
                wifiConfig.preSharedKey = pwd;
            } else {
                wifiConfig.preSharedKey = "\""+ pwd +"\"";
            }
        }

        try
        {
            // Sets the field by reflection if this platform has it. Any failure is printed and
            // ignored, and the configuration is still returned.
            WifiConfiguration.class.getField("validatedInternetAccess").set(wifiConfig, true);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return wifiConfig;
    }

    /**
     * Acts only when the current SSID matches a saved entry; that entry is disabled before the
     * disconnect, and otherwise nothing happens.
     */
    public static void disconnectWifi(){
        WifiManager wifiManager  = (WifiManager) ProviderHub.getAppProvider().getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo currentWifi = getCurrentWifiInfo();
        if (currentWifi != null){
            WifiConfiguration configuration = findConfiguration(currentWifi.getSSID(), wifiManager);
            if (configuration != null){
                wifiManager.disableNetwork(configuration.networkId);
                wifiManager.disconnect();
            }
        }
    }

    /**
     * 指定系统以wifi网络访问
     */
    public static void bindWifiNetwork(Context activity){
        // Below API 21 nothing is requested. From API 21 a non-VPN Wi-Fi network is requested.
        ConnectivityManager connectivityManager = (ConnectivityManager)activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 23 exactly, the request is made only after WRITE_SETTINGS is granted; deny,
            // close and finish do nothing.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M){
                HiPermission.create(activity).checkSinglePermission(Manifest.permission.WRITE_SETTINGS, new PermissionCallback() {

                    @Override
                    public void onGuarantee(String permission, int position) {
                        NetworkRequest.Builder builder = new NetworkRequest.Builder();
                        NetworkRequest request =builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                .build();
                        // builder.build() is called again on the same builder, so this request has
                        // the same capabilities as request.
                        connectivityManager.requestNetwork(builder.build(),
                                new ConnectivityManager.NetworkCallback() {
                                    // Clears any earlier binding and then binds the process to the
                                    // new network. The else branch uses the static call that API
                                    // 21–22 provide.
                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override public void onAvailable(Network network) {
                                        LogHelper.d("blue", "指定系统使用wifi网络2", null);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            connectivityManager.bindProcessToNetwork(null);
                                            connectivityManager.bindProcessToNetwork(network);
                                        } else {
                                            ConnectivityManager.setProcessDefaultNetwork(null);
                                            ConnectivityManager.setProcessDefaultNetwork(network);
                                        }
                                        // The callback removes itself after the first available
                                        // network, so later network changes do not rebind the
                                        // process.
                                        connectivityManager.unregisterNetworkCallback(this);
                                    }
                                });
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }
                });
            }else {
                // Every other API level from 21 up makes the same request directly, with no
                // permission check.
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                NetworkRequest request =builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
                connectivityManager.requestNetwork(builder.build(),
                        new ConnectivityManager.NetworkCallback() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override public void onAvailable(Network network) {
                                LogHelper.d("blue", "指定系统使用wifi网络3", null);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    connectivityManager.bindProcessToNetwork(null);
                                    connectivityManager.bindProcessToNetwork(network);
                                } else {
                                    ConnectivityManager.setProcessDefaultNetwork(null);
                                    ConnectivityManager.setProcessDefaultNetwork(network);
                                }
                                // As above, the binding happens only once per call.
                                connectivityManager.unregisterNetworkCallback(this);
                            }
                        });
            }
        }
    }
}
