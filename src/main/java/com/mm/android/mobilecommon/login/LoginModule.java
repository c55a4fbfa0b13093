/*
 * Turns stored Device records into P2P or IP login parameters, drives device logins through
 * LoginSAASModule, NameSolution and the NetSDK, and post-processes successful logins. The
 * singleton needs init(Context) and then initLoginAddr(). initLoginAddr registers the servers,
 * creates the listener list and, on an RxThread, makes this object LoginSAASModule's
 * LCOpenSDK_LoginListener. getLoginHandle builds DeviceLoginParams from getLoginInfo, retries
 * after a NameSolution port lookup, reads the JSON server info with parseLoginInfo, and calls
 * itself again in common login mode on certain error codes. onLoginResult filters devices with
 * checkIsKangLeDevice, switches some VTO models to common mode and refreshes channel, preview and
 * door data in DeviceManager and ChannelManager, while onNetSDKDisconnect passes disconnects on to
 * attached ILoginStateChangeListener objects.
 */
package com.mm.android.mobilecommon.login;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_LOGIN_AUTH_PATCH_INFO;
import com.company.NetSDK.NET_OUT_GET_LOGIN_AUTH_PATCH_INFO;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.lorreno.opensdk.LCOpenSDK_LoginListener;
import com.mm.Component.NameSolution.DevicePortInfo;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.Component.NameSolution.QueryPortInfo;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.P2PLoginHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.SdkLog;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import app.provider3.ProviderHub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginModule implements LCOpenSDK_LoginListener {

    /**
     * Port used for every P2P server registration in initLoginAddr and changeTM; as a static int
     * it is 0 until something assigns it.
     */
    public static int P2P_PORT;
    /**
     * Fallback login port: getLoginInfo uses it when the stored port is empty or "0", and
     * getDevicePort returns it when NameSolution finds nothing.
     */
    public static int DEFAULT_DEV_PORT = 37777;
    /**
     * In getLoginHandle, a looked-up port other than this one makes a cloud device (id at least
     * 1000000) switch its login type to LoginDevType ordinal 0.
     */
    public static int DEFAULT_CLOUD_DEV_PORT = 554;
    /**
     * Port of the app service, passed together with DH_APP_SERVICE to both NameSolution and
     * LoginSAASModule, and with DH_APP_SERVICE_ADDR to NameSolution.setAppService.
     */
    public static int DH_APP_SERVICE_PORT;
    public static int STREAM_OPT_PORT = 8086;

    /**
     * LOGIN_SAFE_MODE is the starting mode in getLoginHandle. LOGIN_COMMON_TYPE is the fallback
     * when a login reports error 4001, or 199 outside the add flow, and when onLoginResult finds a
     * VTO model that must not use safe mode.
     */
    public static int LOGIN_COMMON_TYPE = 0;
    public static int LOGIN_VTO_TYPE = 1;
    public static int LOGIN_SAFE_MODE = 3;
    /**
     * Values of the per-device preview-check flag returned by DeviceManager.checkDeviceModel;
     * onLoginResult runs the VTO check only while a device is UNCHECKED and then stores CHECKED.
     */
    public static int LOGIN_SAFE_MODE_PREVIEW_CHECKED = 1;
    public static int LOGIN_SAFE_MODE_PREVIEW_UNCHECKED = 0;

    /**
     * Addresses start empty and are read each time initLoginAddr, changeTM, getLoginInfo or
     * getDeviceListByAccount runs, so they must be assigned before those calls for the
     * registrations to use them.
     */
    public static String P2P_STRATEGY = "";
    public static String P2P_SERVER_CHINA = "";
    public static String P2P_SERVER_OVERSEAS = "";
    public static String P2PURL = "";
    public static String P2PURL_OVERSEAS = "";
    public static String DH_APP_SERVICE = "";
    public static String DH_APP_SERVICE_ADDR = "";
    public static String DH_APP_SERVICE_SEED = "";
    public static String DAHUAURL = "";
    public static String QUICKURL = "";

    public static String P2P_SERVER_PWD = "";
    public static String P2P_SERVER_OVERSEAS_TU = "";

    /**
     * Key pairs handed to LoginSAASModule: the plain pair goes with P2P_SERVER_CHINA, the OVERSEA
     * pair with the overseas server, P2P_SERVER_OVERSEAS_TU and the app service.
     */
    public static String P2P_AK = "";
    public static String P2P_SK = "";
    public static String P2P_AK_OVERSEA = "";
    public static String P2P_SK_OVERSEA = "";

    public static String APP_ID = "";

    public static String REQUEST_AK = "";
    public static String REQUEST_SK = "";

    public static String OPENAPI_APPID = "";
    public static String OPENAPI_APPSECRET = "";

    private Context mContext;

    private static LoginModule mModule;

    /**
     * Created in initLoginAddr, so attach, detach and onNetSDKDisconnect depend on initLoginAddr
     * having run first.
     */
    private ArrayList<ILoginStateChangeListener> mListeners;

    /**
     * True while P2P_SERVER_OVERSEAS_TU is the overseas server registered with NameSolution;
     * initLoginAddr sets it and changeTM toggles it, so a repeated changeTM with an unchanged
     * country does nothing.
     */
    private boolean isTmFlag;

    /**
     * Login states compared with p_State in onLoginResult; only LOGIN_STATE_LOGIN_SUCCESS (4)
     * leads to any processing there.
     */
    public int LOGIN_STATE_INIT = 0x01;

    public int LOGIN_STATE_P2P_SUCCESS = 0x02;

    public int LOGIN_STATE_P2P_FAILED = 0x03;

    public int LOGIN_STATE_LOGIN_SUCCESS = 0x04;

    public int LOGIN_STATE_LOGIN_FAILED = 0x05;

    /**
     * Worker that runs the LoginSAASModule registrations off the caller's thread; initLoginAddr
     * and changeTM each replace it with a new RxThread.
     */
    RxThread mRxThread;

    /**
     * Lazily creates the single instance on first call; the private constructor does no setup, so
     * init and initLoginAddr are still needed afterwards.
     */
    public static LoginModule instance() {
        if (mModule == null) {
            mModule = new LoginModule();
        }

        return mModule;
    }

    private LoginModule() {

    }

    /**
     * Stores the Context used by initLoginAddr for the country lookup and by getLoginHandle to
     * open DeviceDao, so it must be set before either runs.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * Registers servers in two phases. On the calling thread it adds to NameSolution the overseas
     * server (the _TU one when the app country is "TM"), the China server unless isVI is true, and
     * the app service, then turns SSL on and initialises the NetSDK. The task below then registers
     * the matching servers with LoginSAASModule on the RxThread.
     */
    public void initLoginAddr() {
        mListeners = new ArrayList<>();

        if ("TM".equals(ProviderHub.getAppProvider().getCountryInfo(mContext))) {
            isTmFlag = true;
            NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS_TU, P2P_SK_OVERSEA, P2PURL_OVERSEAS, P2P_PORT);
            NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS_TU);
        } else {
            isTmFlag = false;
            NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS, P2P_SK_OVERSEA, P2PURL_OVERSEAS, P2P_PORT);
            NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS);
        }
        if (!isVI()) {
            NameSolution.instance().AddP2PInfo(P2P_SERVER_CHINA, P2P_SK, P2PURL, P2P_PORT);
        }

        NameSolution.instance().AddP2PInfo(DH_APP_SERVICE, DH_APP_SERVICE_SEED, DH_APP_SERVICE, DH_APP_SERVICE_PORT);
        NameSolution.instance().setAppService(DH_APP_SERVICE_ADDR, DH_APP_SERVICE_PORT);
        NameSolution.instance().setUseSSL(true);

        mRxThread = new RxThread();

        LoginSAASModule.instance().initNetSDK();

        // Inside the task P2P_SERVER_OVERSEAS is always the primary P2P and reporter server, even
        // for "TM", where the _TU server is only added as an extra one; the listener is set before
        // PreLoginModule starts its pre-login devices.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                LoginSAASModule.instance().initAfterP2P(P2P_SERVER_OVERSEAS, P2P_PORT, P2P_AK_OVERSEA, P2P_SK_OVERSEA, true);
                LoginSAASModule.instance().initReporterSvrWithHost(P2P_SERVER_OVERSEAS, P2P_PORT, 1, 50);

                if (!isVI()) {
                    LoginSAASModule.instance().addP2pSvr(P2P_SERVER_CHINA, P2P_PORT, P2P_AK, P2P_SK, true);
                }

                if (isTmFlag) {
                    LoginSAASModule.instance().addP2pSvr(P2P_SERVER_OVERSEAS_TU, P2P_PORT, P2P_AK_OVERSEA, P2P_SK_OVERSEA, true);
                }

                LoginSAASModule.instance().addP2pSvr(DH_APP_SERVICE, DH_APP_SERVICE_PORT, P2P_AK_OVERSEA, P2P_SK_OVERSEA, true);

                LoginSAASModule.instance().setListener(LoginModule.this);

                PreLoginModule.instance().setPreLoginDevice();
            }
        };

        mRxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Re-registers the overseas server only when the country from GlobalCommonProviderData no
     * longer matches isTmFlag. For example, with the flag false and country "TM", NameSolution
     * switches to the _TU server and the flag becomes true; a second call then returns early.
     */
    public void changeTM() {
        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
            if (isTmFlag) {
                return;
            }
            NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS_TU, P2P_SK_OVERSEA, P2PURL_OVERSEAS, P2P_PORT);
            NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS_TU);
            isTmFlag = true;
        } else {
            if (!isTmFlag) {
                return;
            }
            NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS, P2P_SK_OVERSEA, P2PURL_OVERSEAS, P2P_PORT);
            NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS);
            isTmFlag = false;
        }

        mRxThread = new RxThread();

        // Only a switch to "TM" adds a server to LoginSAASModule; switching back updates
        // NameSolution alone and adds nothing here.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                if (isTmFlag) {
                    LoginSAASModule.instance().addP2pSvr(P2P_SERVER_OVERSEAS_TU, P2P_PORT, P2P_AK_OVERSEA, P2P_SK_OVERSEA, true);
                }
            }
        };

        mRxThread.createThread(baseRxOnSubscribe);

    }

    /**
     * Listeners receive onDisconnect from onNetSDKDisconnect; the list accepts duplicates, and
     * detach removes only the first matching entry.
     */
    public void attachLoginStateChangeListener(ILoginStateChangeListener listener) {
        mListeners.add(listener);
    }

    public void detachLoginStateChangeListener(ILoginStateChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * True only when the default locale's language, trimmed, equals "vi"; then no China server is
     * registered in initLoginAddr or listed in getLoginInfo's P2P server arrays.
     */
    private boolean isVI() {
        return Locale.getDefault().getLanguage() == null ? false : Locale.getDefault().getLanguage().trim().equals("vi");
    }

    /**
     * Builds the login description for one stored device: id as a string, credentials, port,
     * NetSDK flag and, by device type, the P2P or IP addressing fields.
     */
    public DeviceLoginInfo getLoginInfo(Device device) {
        DeviceLoginInfo deviceLoginInfo = new DeviceLoginInfo();

        deviceLoginInfo.deviceID = device.getId() + "";
        deviceLoginInfo.user = device.getUserName();
        deviceLoginInfo.passWord = device.getPassWord();

        // Port rule: "" gives 37777, "0" gives 37777 and "8000" gives 8000; a non-numeric string
        // makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(device.getPort())) {
            deviceLoginInfo.port = Integer.valueOf(device.getPort());
            if (deviceLoginInfo.port == 0) {
                deviceLoginInfo.port = DEFAULT_DEV_PORT;
            }
        } else {
            deviceLoginInfo.port = DEFAULT_DEV_PORT;
        }

        // Only getType() 1 sets isNetSDKOpt; every other type keeps the DeviceLoginInfo default.
        if (device.getType() == 1) {
            deviceLoginInfo.isNetSDKOpt = 1;
        }

        // Types 4 and 0 are P2P devices whose serial number is kept in the ip field. They differ
        // only in domain: P2PURL for 4, P2PURL_OVERSEAS for 0. Types 1 and 2 map to ordinal 1
        // (lorreno), type 3 to ordinal 2 (ip). Any other type keeps the DeviceLoginInfo defaults.
        switch (device.getDeviceType()) {
            // The server list follows two settings. Language "vi" gives a single overseas server,
            // otherwise the China server is appended second, and country "TM" swaps in
            // P2P_SERVER_OVERSEAS_TU. Devices for which isOzDevice is true use LoginDeviceType 3
            // instead of ordinal 0.
            case 4:
                if (Device.isOzDevice(device.getIp())) {
                    deviceLoginInfo.LoginDeviceType = 3;
                    deviceLoginInfo.deviceSequence = device.getIp();
                    if (isVI()) {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        } else {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    } else {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        } else {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                    deviceLoginInfo.domain = P2PURL;
                } else {
                    deviceLoginInfo.LoginDeviceType = LoginDevType.dahua_p2p.ordinal();
                    deviceLoginInfo.deviceSequence = device.getIp();
                    if (isVI()) {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        } else {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    } else {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        } else {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                    deviceLoginInfo.domain = P2PURL;
                }
                break;
            case 0:
                if (Device.isOzDevice(device.getIp())) {
                    deviceLoginInfo.LoginDeviceType = 3;
                    deviceLoginInfo.deviceSequence = device.getIp();

                    if (isVI()) {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        } else {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    } else {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        } else {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                    deviceLoginInfo.domain = P2PURL_OVERSEAS;
                } else {
                    deviceLoginInfo.LoginDeviceType = LoginDevType.dahua_p2p.ordinal();
                    deviceLoginInfo.deviceSequence = device.getIp();
                    if (isVI()) {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        } else {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    } else {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        } else {
                            deviceLoginInfo.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                    deviceLoginInfo.domain = P2PURL_OVERSEAS;
                }
                break;
            case 1:
            case 2:
                deviceLoginInfo.LoginDeviceType = 1;
                deviceLoginInfo.domain = device.getIp();
                break;
            case 3:
                deviceLoginInfo.LoginDeviceType = LoginDevType.ip.ordinal();
                deviceLoginInfo.domain = device.getIp();
                break;
        }

        return deviceLoginInfo;
    }

    /**
     * Asks NameSolution for a device's current port using the same fields getLoginInfo derives,
     * falling back to 37777 when there is no answer; getLoginHandle calls this only after both
     * direct attempts returned handle 0.
     */
    public int getDevicePort(Device p_Device) {
        DeviceLoginInfo deviceLoginInfo = getLoginInfo(p_Device);

        QueryPortInfo queryPortInfo = new QueryPortInfo();

        queryPortInfo.deviceSequence = deviceLoginInfo.deviceSequence;
        queryPortInfo.deviceID = deviceLoginInfo.deviceID;
        queryPortInfo.domain = deviceLoginInfo.domain;
        queryPortInfo.iP2PMode = deviceLoginInfo.iP2PMode;
        queryPortInfo.isNetSDKOpt = deviceLoginInfo.isNetSDKOpt;
        queryPortInfo.LoginDeviceType = deviceLoginInfo.LoginDeviceType;
        queryPortInfo.p2pServer = deviceLoginInfo.p2pServer;
        queryPortInfo.port = deviceLoginInfo.port;
        queryPortInfo.iLocalPort = deviceLoginInfo.iLocalPort;

        DevicePortInfo devicePortInfo;
        devicePortInfo = NameSolution.instance().getDeviceInfo(queryPortInfo, null);

        if (devicePortInfo != null) {
            LogHelper.i("waylen", devicePortInfo.port + devicePortInfo.ip, null);
            return devicePortInfo.port;
        }

        return DEFAULT_DEV_PORT;
    }

    /**
     * Converts a cloud DeviceEntity to a Device, replaces its stored password with the
     * AesDecrypt256 result computed with pwd, and then follows the normal getLoginHandle path.
     */
    public LoginHandle getLoginCloudHandle(DeviceEntity mDeviceEntity, String pwd) {
        Device mDevice = mDeviceEntity.toDevice();
        String decryptPwd = Easy4IpComponentApi.instance().AesDecrypt256(pwd, mDevice.getPassWord());
        mDevice.setPassWord(decryptPwd);

        LogHelper.d("blue", "Push Device Pwd1 decrypted", null);

        return getLoginHandle(mDevice);
    }

    /**
     * Makes two LoginSAASModule attempts. For devices other than type 3 it then looks up the port,
     * stores it and tries a third time, unless the error already says wrong password. The result
     * is completed from the server info JSON and the error buffer.
     */
    public LoginHandle getLoginHandle(Device device) {

        LogHelper.d("loginopt", "start getLoginHandle, mode to use:" + DeviceAddInfoCache.newInstance().getIsToUseSafeMode(), null);

        DeviceLoginInfo deviceLoginInfo = getLoginInfo(device);
        LoginDevType loginDevType = LoginDevType.dahua_p2p;
        // Key used for the LoginSAASModule lookups: the ip field for P2P devices, or the decimal
        // device id for IP devices, which also pass their address in ip.
        String serialNumber = device.getIp();
        String ip = "";
        int port = deviceLoginInfo.port;
        if (isIPType(device)) {
            serialNumber = String.valueOf(device.getId());
            ip = device.getIp();
            loginDevType = LoginDevType.ip;
        }

        // A device in the add-flow cache uses safe mode unless DeviceAddInfoCache says not to; any
        // other device uses the mode DeviceManager has stored for it.
        int loginMode = LOGIN_SAFE_MODE;
        boolean onlyForAdd = DeviceAddInfoCache.newInstance().getDeviceAddCacheBySn(serialNumber);
        if (onlyForAdd) {
            if (!DeviceAddInfoCache.newInstance().getIsToUseSafeMode()) {
                LogHelper.i("loginopt", "LoginModule.getLoginHandle, change login mode from safe to xx...", null);
                loginMode = LOGIN_COMMON_TYPE;
            }
        } else {
            loginMode = DeviceManager.instance().checkDeviceLoginMode(device.getId());
        }
        DeviceLoginParams loginParam = new DeviceLoginParams(serialNumber, loginDevType.ordinal(),
                port, deviceLoginInfo.user, deviceLoginInfo.passWord);
        loginParam.setDeviceID(device.getId());
        loginParam.setLoginType(loginMode);
        loginParam.setIP(ip);
        String tcpInfo = TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId()));
        loginParam.setTcpRelay(tcpInfo);

        // First attempt with true, then the same parameters with false if it returned handle 0.
        long handle = LoginSAASModule.instance().getLoginHandle(loginParam, true, 10000);
        if (0 == handle) {
            handle = LoginSAASModule.instance().getLoginHandle(loginParam, false, 10000);
        }

        LogHelper.i("loginopt", "LoginModule.getLoginHandle, login in without getting port over....",null);
        if (0 == handle && device.getDeviceType() != 3) {
            boolean isNetSDKLogin = false;
            // A password error means another port cannot help, so the port lookup and the third
            // attempt are skipped.
            isNetSDKLogin = P2PLoginHelper.isDevPwdError(LoginSAASModule.instance().getErrCode(serialNumber));

            if (!isNetSDKLogin){
                // A looked-up port of 0 leaves the parameters and the stored port as they were.
                int devPort = getDevicePort(device);
                if (devPort != 0) {
                    if ((devPort != DEFAULT_CLOUD_DEV_PORT) && (device.getId() >= 1000000)) {
                        loginParam.setType(LoginDevType.dahua_p2p.ordinal());
                    }
                    loginParam.setPort(devPort);
                    // Cloud ids are offset by 1000000: device 1000042 is entity 42 in DeviceDao,
                    // while local devices update DeviceManager directly.
                    if (device.getId() >= 1000000) { //云设备
                        DeviceDao deviceDao = DeviceDao.getInstance(mContext, GlobalCommonProviderData.getInstance().getUsername());
                        DeviceEntity deviceEntity = deviceDao.getDeviceById(device.getId() - 1000000);
                        if (deviceEntity != null) {
                            deviceEntity.setPort(String.valueOf(devPort));
                            device.setPort(String.valueOf(devPort));
                            deviceDao.updateDevice(deviceEntity);
                        }
                    } else {
                        device.setPort(String.valueOf(devPort));
                        DeviceManager.instance().updateDevicePort(device.getId(), devPort);
                    }
                }
            }

            // Only local devices refresh their TCP relay flag, which getTcpRelayInfo computes and
            // TcpRelayCache keeps for setTcpRelay on the next call.
            if (device.getId() < 1000000) {
                boolean tcpRelayInfo = getTcpRelayInfo(device.getIp());
                TcpRelayCache.newInstance().setTcpRelayInfo(String.valueOf(device.getId()), tcpRelayInfo);
            }

            if (!isNetSDKLogin) {
                handle = LoginSAASModule.instance().getLoginHandle(loginParam, false, 10000);
            }
        }

        // Server info and error code are read by serial after the last attempt, so they describe
        // that attempt; parseLoginInfo may replace handle with the value from the JSON.
        String serverInfo = LoginSAASModule.instance().getLoginInfo(serialNumber);
        LogHelper.i("waylen", serverInfo + "", null);
        LoginHandle loginHandle = new LoginHandle();
        // getErrCode fills byteErrorInfo with up to the length given in in[0], 1024 bytes; on a
        // password error that text is parsed as the remaining attempt count.
        byte[] byteErrorInfo = new byte[1024];
        int[] in = new int[2];
        in[0] = 1024;
        loginHandle.handle = handle;
        loginHandle.errorCode = LoginSAASModule.instance().getErrCode(serialNumber, byteErrorInfo, in);
        loginHandle.deviceId = deviceLoginInfo.deviceID;
        loginHandle.serialNumber = serialNumber;

        loginHandle = parseLoginInfo(loginHandle, serverInfo);

        /*
        login failed, set left times
        */
        if (P2PLoginHelper.isDevPwdError(loginHandle.errorCode)) {
            // For example, buffer text "3" followed by zero bytes trims to "3" and sets
            // leftLogTimes to 3; non-numeric text keeps the value parseLoginInfo took from the
            // JSON.
            try {
                loginHandle.leftLogTimes = Integer.valueOf(new String(byteErrorInfo).trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        LogHelper.i("loginopt", "getLoginHandle.one, device type:" + device.getType() + "--serverInfoOut:" + new String(byteErrorInfo).trim(), null);
        /*
            4001: re-add the device in common login mode and log in again;
            199 outside the add flow: likewise.
        */
        if (4001 == loginHandle.errorCode) {
            // Re-adding with LOGIN_COMMON_TYPE and clearing the add-flow safe-mode flag makes the
            // recursive call choose common mode; the recursion ends once an attempt returns
            // neither 4001 nor, outside the add flow, 199.
            LoginSAASModule.instance().addDeviceWithNewMode(loginParam, LOGIN_COMMON_TYPE);
            if (onlyForAdd) {
                DeviceAddInfoCache.newInstance().setIsToUseSafeMode(false);
            }
            return getLoginHandle(device);
        } else if (!onlyForAdd && 199 == loginHandle.errorCode) {
            LoginSAASModule.instance().addDeviceWithNewMode(loginParam, LOGIN_COMMON_TYPE);
            return getLoginHandle(device);
        }

        LogHelper.d("loginopt", "getLoginHandle.one over, handle:" + loginHandle + "--handle:" + handle + ", error:" + loginHandle.errorCode, null);

        return loginHandle;
    }

    /**
     * Ordinals are what the code passes as login types: 0 for serial-based P2P logins, 1 for the
     * second constant, and 2 for IP logins, which onLoginResult and onNetSDKDisconnect identify by
     * numeric device id.
     */
    public enum LoginDevType {
        dahua_p2p, lorreno, ip
    }

    public void reConnectAllSync() {
        LoginSAASModule.instance().reConnectAllSync();
    }

    public void disConnectAllSync() {
        LoginSAASModule.instance().disConnectAllSync();
    }

    /**
     * Maps serverIndex to a server URL: 0 is overseas, 1 QUICKURL, 2 DAHUAURL, 4 P2PURL, and any
     * other index, 3 included, keeps the overseas default. DeviceListParse then parses the
     * returned string into devList, also receiving the index.
     */
    public int getDeviceListByAccount(String userName, String password, int serverIndex, List<Device> devList) {
        String serverAddr = P2PURL_OVERSEAS;

        switch (serverIndex) {
            case 0:
                //海外
                serverAddr = P2PURL_OVERSEAS;
                break;
            case 1:
                serverAddr = QUICKURL;
                break;
            case 2:
                serverAddr = DAHUAURL;
                break;
            case 4:
                //国内
                serverAddr = P2PURL;
                break;
            default:
                break;
        }

        String strDevList = NameSolution.instance().GetDeviceList(userName, password, serverAddr);

        return DeviceListParse.instance().parseListStr(strDevList, devList, serverIndex);
    }

    /**
     * getLoginHandle and onLoginResult use this to choose between id-based and serial-based keys.
     */
    public boolean isIPType(Device device) {
        return LoginSAASModule.instance().isIPType(device);
    }

    /**
     * Queries the device model over NetSDK.
     * @param handle SDK login handle
     * @return the trimmed device model, or "unknown" if the handle is 0 or the query fails
     */
    public String getDeviceModelEx(long handle) {
        String devModel = "unknown";
        if (0 == handle) {
            return devModel;
        }

        StringBuffer deviceModel = new StringBuffer();
        SDKDEV_VERSION_INFO devVerInfo = new SDKDEV_VERSION_INFO();
        boolean bRet = INetSDK.QueryDevState(handle, 15, devVerInfo, 5 * 1000);
        if (!bRet) {
            // The NetSDK error is masked to its low 16 bits only for the log line.
            LogHelper.i("loginopt",
                    "LoginModule.getDeviceModelEx, QueryDevState fail, error:" + (INetSDK.GetLastError() & 0xffff), null);
            return devModel;
        }
        deviceModel.append(StringUtility.byteArray2String(devVerInfo.szDevType));
        return deviceModel.toString().trim();
    }

    /**
     * Used by onLoginResult in the add flow; true there clears the safe-mode flag and returns
     * 4001.
     */
    public boolean checkDeviceModelInAddFlow(long handle, int devType) {
        boolean isToUseCommonMode = false
                || shouldVTOUseCommonModeToLogin(handle)
                ;
        LogHelper.i("loginopt", "LoginModule.checkDeviceModelInAddFlow, ADD-FLOW, check special VTO, use COMMON MODE? " + isToUseCommonMode, null);
        return isToUseCommonMode;
    }

    /**
     * True only for a model DeviceFilter lists as special VTO that does not report high-level
     * security; a failed patch-info query also counts as not supporting the change, so such a
     * model goes to common mode.
     */
    public boolean shouldVTOUseCommonModeToLogin(long handle) {
        String upModel = getDeviceModelEx(handle);
        LogHelper.i("loginopt", "shouldVTOUseCommonModeToLogin, device model:" + upModel, null);
        return isSpecialVTO(upModel) && !isSupportLoginModeChange(handle);
    }

    public boolean isSpecialVTO(String deviceModel) {
        return DeviceFilter.instance().isSpecialVTO(deviceModel);
    }

    /**
     * Returns false when GetLoginAuthPatchInfo fails, otherwise the output's
     * bSupportHighLevelSecurity field.
     */
    public boolean isSupportLoginModeChange(long handle) {
        NET_IN_GET_LOGIN_AUTH_PATCH_INFO inLoginAuthPatchInfo = new NET_IN_GET_LOGIN_AUTH_PATCH_INFO();
        NET_OUT_GET_LOGIN_AUTH_PATCH_INFO outLoginAuthPatchInfo = new NET_OUT_GET_LOGIN_AUTH_PATCH_INFO();
        boolean isSupport = INetSDK.GetLoginAuthPatchInfo(handle, inLoginAuthPatchInfo, outLoginAuthPatchInfo);
        if (!isSupport) {
            LogHelper.i("loginopt",
                    "LoginModule.isSupportLoginModeChange, GetLoginAuthPatchInfo fail, error:" + (INetSDK.GetLastError() & 0xffff), null);
            return isSupport;
        }

        return outLoginAuthPatchInfo.bSupportHighLevelSecurity;
    }

    /**
     * Login result callback. It returns 0 to accept, 3001 for a filtered device, and 4001 to ask
     * for common mode, the same code getLoginHandle reacts to by re-adding the device.
     */
    @Override
    public int onLoginResult(int p_State, String p_DeviceSN, int p_LoginerrCode, int p_DevType, String serverInfo) {
        LogHelper.i("loginopt", "LoginModule.onLoginResult, login result: " + p_LoginerrCode + "  " + p_DeviceSN + "   " + p_State, null);
        if (p_State != LOGIN_STATE_LOGIN_SUCCESS) {
            return 0;
        }
        // devModel is filled only when checkIsKangLeDevice reaches its version query; if that
        // check is skipped or returns earlier, the text stays empty and the later "VTO" checks
        // find nothing.
        StringBuffer devModel = new StringBuffer();
        Device device;

        // Server info is parsed first so that dvrType and the handle for the NetSDK queries come
        // from this login.
        LoginHandle loginHandle = new LoginHandle();
        loginHandle = parseLoginInfo(loginHandle, serverInfo);

        if (p_DevType
                == LoginModule.LoginDevType.ip.ordinal()) {
            // For IP logins the reported serial is the decimal device id that getLoginHandle used,
            // so it is parsed back for the lookup; P2P logins look up by serial.
            int did = Integer.parseInt(p_DeviceSN);
            device = DeviceManager.instance().getDeviceByID(did);
        } else {
            device = DeviceManager.instance().getDeviceBySN(p_DeviceSN);
        }

        int devType = loginHandle.dvrType;
        LogHelper.i("loginopt", "LoginModule.onLoginResult, device type from login result:" + devType, null);

        /*
            case 1: device is not added;
         */
        if (null == device) {
            /*
                login made during the add flow: check the device and its login mode here
            */
            boolean onlyForAdd = DeviceAddInfoCache.newInstance().getDeviceAddCacheBySn(p_DeviceSN);
            // An unknown device is checked only during the add flow; otherwise the callback
            // returns 0 with no further work.
            if (onlyForAdd) {
                int checkDeviceRet = checkIsKangLeDevice(loginHandle, devModel);
                LogHelper.d("loginopt", "LoginModule.onLoginResult, onLoginResult, checkdevice step one return: " + checkDeviceRet, null);
                if (checkDeviceRet == 2) {
                    return 3001;
                }

                if (DeviceAddInfoCache.newInstance().getIsToUseSafeMode() && checkDeviceModelInAddFlow(loginHandle.handle, devType)) {
                    DeviceAddInfoCache.newInstance().setIsToUseSafeMode(false);
                    return 4001;
                }
            }

            return 0;
        }

        LogHelper.i("loginopt", "LoginModule.onLoginResult, login result, step 1 over...", null);

        /*
        case 2: filter devices by checkIsKangLeDevice
         */
        if (device.getIsKL() == 0) {
            // getIsKL 0 means unchecked, and the result is saved so later logins skip this query.
            // A stored 2 keeps rejecting the device with 3001, while a 0 from a failed query is
            // stored as 0, so the next login checks again.
            int checkDeviceRet = checkIsKangLeDevice(loginHandle, devModel);
            LogHelper.d("dmssopt", "LoginModule.onLoginResult, checkdevice step two return: " + checkDeviceRet, null);
            if (checkDeviceRet == 2) {
                device.setIsKL(2);
                DeviceManager.instance().updateDeviceAfterLogin(device);
                return 3001;
            }

            device.setIsKL(checkDeviceRet);
            DeviceManager.instance().updateDeviceAfterLogin(device);
        } else {
            if (device.getIsKL() == 2) {
                return 3001;
            }
        }

        LogHelper.i("loginopt", "LoginModule.onLoginResult, step 2 over...", null);

        /*
        case 3: device of type 1 whose model is still unchecked: decide whether it must use common login mode
         */
        int valid = DeviceManager.instance().checkDeviceModel(device.getId());
        // The VTO check runs once per type-1 device: afterwards the flag is stored as CHECKED
        // together with either common mode or the mode cached in DeviceLoginModeCache.
        LogHelper.i("loginopt", "LoginModule.onLoginResult, before check vto, model:" + valid, null);
        if (device.getType() == 1 && LOGIN_SAFE_MODE_PREVIEW_UNCHECKED == valid) {
            boolean isToUseCommonMode = shouldVTOUseCommonModeToLogin(loginHandle.handle);
            LogHelper.i("loginopt", "LoginModule.onLoginResult, NON-ADD-FLOW, check special VTO, use COMMON MODE? " + isToUseCommonMode, null);
            if (isToUseCommonMode) {
                DeviceManager.instance().changeDeviceModel(device.getId(), device.getType(),
                        LOGIN_SAFE_MODE_PREVIEW_CHECKED, LOGIN_COMMON_TYPE);
                DeviceLoginModeCache.newInstance().change(device.getId(), LOGIN_COMMON_TYPE);
                return 4001;
            }

            int mode = DeviceLoginModeCache.newInstance().get(device.getId());
            DeviceManager.instance().changeDeviceModel(device.getId(), device.getType(), LOGIN_SAFE_MODE_PREVIEW_CHECKED, mode);
        }

        // Rebuilds the id and serial keys the same way getLoginHandle does, since the handle
        // parsed here has neither.
        String serialNumber = device.getIp();
        if (isIPType(device)) {
            serialNumber = String.valueOf(device.getId());
        }
        loginHandle.deviceId = String.valueOf(device.getId());
        loginHandle.serialNumber = serialNumber;

       // Types other than 1 and 2 refresh channel names and preview support, type 1 only records
       // whether the model contains "VTO", and type 2 gets no update.
       if (device.getType() != 1 &&
               device.getType() != 2) {
           updateChannelInfo(loginHandle, devModel.toString());
           updatePreviewChannel(loginHandle);
       } else if (device.getType() == 1) {
           UpdateHasDoor(loginHandle, devModel.toString());
       }

        return 0;
    }

    /**
     * Does nothing for an id not in DeviceManager; otherwise removes that single device's login
     * from LoginSAASModule.
     */
    public void logOut(int p_ID) {
        Device m_Device = DeviceManager.instance().getDeviceByID(p_ID);
        if (m_Device == null) {
            return;
        }

        List<Device> list = new ArrayList<>();
        list.add(m_Device);
        List<DeviceLoginParams> paramsList = LoginSAASModule.instance().getDeviceLoginParamsForLocal(list);
        LoginSAASModule.instance().delDevices(paramsList);
    }


    /**
     * Same removal as logOut, but takes the Device object directly instead of looking it up by id.
     */
    public void logOutByAddDevice(Device m_Device) {

        List<Device> list = new ArrayList<>();
        list.add(m_Device);
        List<DeviceLoginParams> paramsList = LoginSAASModule.instance().getDeviceLoginParamsForLocal(list);
        LoginSAASModule.instance().delDevices(paramsList);
    }

    /**
     * Cloud devices are converted through their cloud entity and the account login password, local
     * ones through getDeviceLoginParamsForLocal; a null parameter list leaves LoginSAASModule
     * untouched.
     */
    public void delDevicesLoginByDevice(Device p_Device) {
        if (p_Device == null) {
            return;
        }

        List<DeviceLoginParams> paramsList = null;
        if (p_Device.isFromCloud()) {
            List<DeviceEntity> cloudList = new ArrayList<>();
            cloudList.add(p_Device.getCloudDevice());
            paramsList = LoginSAASModule.instance().getDeviceLoginParams(cloudList, GlobalCommonProviderData.getInstance().getLoginPassword());
        } else {
            List<Device> list = new ArrayList<>();
            list.add(p_Device);
            paramsList = LoginSAASModule.instance().getDeviceLoginParamsForLocal(list);
        }

        if (paramsList != null) {
            LoginSAASModule.instance().delDevices(paramsList);
        }

    }

    public void logOutAll() {
        LoginSAASModule.instance().delAllDevices();
    }

    /**
     * P2P log lines and device state events are ignored by this listener.
     */
    @SdkLog(className = "LoginModule")
    @Override
    public void onP2PLogInfo(String p_LogInfo) {

    }

    @Override
    public void onDeviceState(String p_DeviceId, int p_State, String s) {

    }

    /**
     * Resolves the device the way onLoginResult does: IP logins report the numeric id, other
     * logins a serial that is replaced by the local id. Listeners therefore always get the id with
     * the stored ip field and port, and unknown devices are ignored.
     */
    @Override
    public void onNetSDKDisconnect(String deviceId, int type) {

        LogUtil.i("login_tag","disconnect" + deviceId);

        Device m_Device = null;
        int port;
        String ip;
        if (type == LoginModule.LoginDevType.ip.ordinal()) {
            m_Device = DeviceManager.instance().getDeviceByID(Integer.parseInt(deviceId));
            if (m_Device == null) {
                return;
            }

            port = Integer.parseInt(m_Device.getPort());
            ip = m_Device.getIp();
        } else {
            m_Device = DeviceManager.instance().getDeviceBySN(deviceId);

            if (m_Device == null) {
                return;
            }
            port = Integer.parseInt(m_Device.getPort());
            ip = m_Device.getIp();
            deviceId = String.valueOf(m_Device.getId());
        }


        for (ILoginStateChangeListener listener : mListeners) {
            if(listener != null){
                listener.onDisconnect(ip, port, deviceId);
            }
        }
    }

    /**
     * Copies counts, DVR type and remaining attempts from the JSON server info, and a non-empty
     * loginHandler replaces handle; a null parse result returns loginHandle unchanged.
     */
    private LoginHandle parseLoginInfo(LoginHandle loginHandle, String serverInfo) {

        DevLoginInfo loginInfo = Gsoner.getInstance().fromJson(serverInfo, DevLoginInfo.class);
        if (loginInfo != null) {
            loginHandle.channelNumber = loginInfo.getChanNum();
            loginHandle.diskNumber = loginInfo.getDiskNum();
            loginHandle.alarmInNumber = loginInfo.getInPortNum();
            loginHandle.alarmOutNumber = loginInfo.getOutPortNum();
            loginHandle.dvrType = loginInfo.getDVRType();
            loginHandle.leftLogTimes = loginInfo.getLeftLogTimes();

            String loginHandleStr = loginInfo.getLoginHandler();
            if(!TextUtils.isEmpty(loginHandleStr)){
                loginHandle.handle = Long.parseLong(loginHandleStr);
            } else {
                LogHelper.i("waylen", "return handle is null", null);
            }
            LogHelper.i("waylen", loginHandle.channelNumber + "nums", null);
        }

        return loginHandle;
    }

    /**
     * Stores 1 when the model text contains "VTO", else 0, for a device still present in
     * DeviceManager.
     */
    private void UpdateHasDoor(LoginHandle loginHandle, String deviceModel) {
        boolean hasdoor = deviceModel.contains("VTO");

        int bHasDoor = hasdoor ? 1 : 0;

        Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(loginHandle.deviceId));

        if (device == null) {
            return;
        }
        DeviceManager.instance().updateDeviceAboutVTO(bHasDoor, Integer.valueOf(loginHandle.deviceId));

    }

    /**
     * Writes default names when the stored channel count differs from the login's count: 4
     * channels with default name X give "X 01" to "X 04". Type-0 devices first store names read
     * from the device, which the defaults then replace if the count differed.
     */
    private void updateChannelInfo(LoginHandle mLoginInfo, String deviceModel) {
        boolean hasdoor = deviceModel.contains("VTO");

        int bHasDoor = hasdoor ? 1 : 0;
        int channelnums = mLoginInfo.channelNumber;
        if(channelnums <= 0){
            return;
        }
        String[] mArray = new String[channelnums];
        for (int i = 0; i < mArray.length; i++) {
            // Locale.US keeps the two-digit numbers in ASCII digits whatever the default locale
            // is.
            mArray[i] = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), i + 1);
        }
        Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(mLoginInfo.deviceId));
        if(device == null){
            return;
        }
        if (device.getType() == 0) {
            List<String> channelName_lists = new ArrayList<String>();
            int ret = ChannelNameModule.instance().getChannelNames(mLoginInfo, -1, channelName_lists);
            if (ret == 0) {
                ChannelManager.instance().updateChannelNames(device.getId(), channelName_lists.toArray(new String[channelName_lists.size()]));
            }
        }

        if (device.getChannelCount() != channelnums) {
            ChannelManager.instance().updateChannelNames(Integer.valueOf(mLoginInfo.deviceId), mArray);
        }
        // Single-channel devices also store the VTO flag on the device and on channel 0.
        if (channelnums == 1) {
            DeviceManager.instance().updateDeviceAboutVTO(bHasDoor, Integer.valueOf(mLoginInfo.deviceId));
            ChannelManager.instance().updateChannelVTO(bHasDoor, Integer.valueOf(mLoginInfo.deviceId), 0);
        }

    }

    /**
     * Compares stored preview support with the NetSDK value and writes only on change, inserting
     * the zero channel with the channel count read before the update; a failed query leaves
     * everything as stored.
     */
    private void updatePreviewChannel(LoginHandle mLoginInfo) {
        Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(mLoginInfo.deviceId));
        if(device == null){
            return;
        }
        boolean isSupport = device.isSupportPreview();
        int nchannelReal = device.getChannelCount();
        SDK_MULTIPLAY_EN m_SDK_MULTIPLAY_EN = new SDK_MULTIPLAY_EN();

        if (INetSDK.QuerySystemInfo(mLoginInfo.handle, 257, m_SDK_MULTIPLAY_EN, 5 * 1000) == false) {
            return;
        }

        isSupport = (m_SDK_MULTIPLAY_EN.nEnable > 0) ? true : false;
        if (device.isSupportPreview() != isSupport) {
            device.setSupportPreview(isSupport);
            DeviceManager.instance().updateDevice(device);
            ChannelManager.instance().insertZeroChannel(device, nchannelReal);
        }
    }

    /*
        Returns 2 for a device to filter out, 1 for an accepted device, 0 if the version query fails.
    */
    public int checkIsKangLeDevice(LoginHandle mLoginInfo, StringBuffer strDeviceInfo) {
        // Checks run in this order: OEM identifier "KL" accepts at once, and a failed version
        // query gives 0. Then byDevType 0x1A rejects, any byDevType outside the listed cases
        // accepts, and the listed ones go on to the software version checks.
        LogHelper.d("dmssopt", "LoginModule.CheckDevice, begin...", null);
        String channelName = OEMMoudle.instance().getIdentifier();
        if ("KL".equals(channelName)) {
            return 1;
        }

        int ret = 0;
        SDKDEV_VERSION_INFO devVerInfo = new SDKDEV_VERSION_INFO();

        boolean bRet = INetSDK.QueryDevState(mLoginInfo.handle, 15, devVerInfo, 5 * 1000);
        if (!bRet) {
            return 0;
        }

        // The model text appended here is what onLoginResult later searches for "VTO".
        strDeviceInfo.append(StringUtility.byteArray2String(devVerInfo.szDevType));
        IN_GetDevConfig lparam = new IN_GetDevConfig();
        lparam.nCommand = 1;
        lparam.nChannelID = 0;
        OUT_GetDevConfig rparam = new OUT_GetDevConfig();
        SDKDEV_SYSTEM_ATTR_CFG cfg = new SDKDEV_SYSTEM_ATTR_CFG();
        rparam.outData = new Object[1];
        rparam.outData[0] = cfg;
        // ConfigManager fills the SDKDEV_SYSTEM_ATTR_CFG placed in outData[0], and byDevType is
        // read back from that same object.
        ConfigManager.instance().getDevConfig(mLoginInfo.handle, lparam, rparam);

        byte byDevType = ((SDKDEV_SYSTEM_ATTR_CFG) rparam.outData[0]).byDevType;
        // Only these two values overwrite dvrType, which otherwise keeps the value parsed from the
        // server info.
        if (byDevType == 31
                || byDevType == 46) {
            mLoginInfo.dvrType = byDevType;
        }

        switch (byDevType) {
            case 0x01:
            case 0x02:
            case 0x1F:
            case 0x20:
            case 0x2A:
            case 0x2B:
            case 0x2E:

            case 0x04:
            case 0x05:
            case 0x06:
            case 0x07:
            case 0x08:
            case 0x09:
            case 0x0A:
            case 0x0B:
            case 0x0C:
            case 0x0D:
            case 0x0E:
            case 0x0F:

            case 0x19:
            case 0x1B:
            case 0x1C:

                break;
            case 0x1A:
                return 2;

            default:
                return 1;

        }

        // For the listed types, a version containing "KL" or "00HW" rejects, and identifier "DH"
        // accepts. Otherwise a getIsIdentifier that is not "true" accepts, while "true" accepts
        // only when the version contains the identifier, e.g. identifier "AB" with version
        // "V2.AB.1" gives 1.
        String softVer = StringUtility.byteArray2String(devVerInfo.szSoftWareVersion);
        if (softVer.contains("KL") || softVer.contains("00HW")) {
            ret = 2;
            return ret;
        }

        if("DH".equals(channelName)){
            return 1;
        }

        boolean isOpportLogianc = false;
        String Islogianc = OEMMoudle.instance().getIsIdentifier();
        isOpportLogianc = Boolean.parseBoolean(Islogianc);

        LogHelper.d("dmssopt", "LoginModule.filtrateDevice, end...", null);
        if (!isOpportLogianc) {
            ret = 1;
            return ret;
        }

        if (softVer.contains(channelName)) {
            ret = 1;
        } else {
            ret = 2;
        }
        return ret;
    }

    /**
     * Only country "AE" queries NameSolution; everywhere else the flag is false. Each policy entry
     * overwrites the result, so the last decides: [1,0] gives false, [0,1] gives true, and a
     * missing or empty array or invalid JSON gives false.
     */
    public boolean getTcpRelayInfo(String ip) {
        String countryInfo = GlobalCommonProviderData.getInstance().getCountryInfo();
        if (!countryInfo.equals("AE"))
            return false;
        String[] device = {ip};
        String tcpRelayInfo = NameSolution.instance().getTcpRelayInfo(device);
        LogHelper.i("waylen","TcpRelayInfo:" + tcpRelayInfo, null);
        boolean oTcpRelayEnable = false;
        try {
            JSONObject result = new JSONObject(tcpRelayInfo);
            JSONArray arr = result.optJSONArray("policy");
            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    int status = arr.optInt(i);
                    if (status == 0) {
                        oTcpRelayEnable = false;
                    } else {
                        oTcpRelayEnable = true;
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return oTcpRelayEnable;
    }

    /**
     * Copies an asset path recursively. AssetManager.list gives an empty array for a file, which
     * is copied as is, and each child of a directory is copied to the same relative place under
     * target; an IOException while listing becomes an IllegalArgumentException.
     */
    private void copyDirContentsToLocation(AssetManager assetManager, String assetPath, File target, boolean overwrite) {
        try {
            String[] children = assetManager.list(assetPath);
            if (children.length == 0) {
                copyFromAssets(assetManager, assetPath, target, overwrite);
            } else {
                for (String child : children) {
                    copyDirContentsToLocation(assetManager, assetPath + "/" + child, new File(target + "/" + child), overwrite);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not get assets from directory " + assetPath, e);
        }
    }

    /**
     * Existing targets are kept unless overwrite is true. Parent directories are created first,
     * data moves in 10240-byte chunks, and each stream is closed in its own try, so a failure
     * closing one still lets the other close.
     */
    private void copyFromAssets(AssetManager assetManager, String assetPath, File target, boolean overwrite) {
        if (target.exists() && !overwrite) {
            return;
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(assetManager.open(assetPath, AssetManager.ACCESS_STREAMING));
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            byte[] buffer = new byte[10240];
            int read;
            while ((read = inputStream.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not write file to " + target, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
