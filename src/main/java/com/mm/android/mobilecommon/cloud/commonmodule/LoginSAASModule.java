package com.mm.android.mobilecommon.cloud.commonmodule;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.lorreno.opensdk.LCOpenSDK_LoginListener;
import com.mm.Component.NameSolution.DevicePortInfo;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.Component.NameSolution.QueryPortInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logs in to devices and keeps the logins, keyed by serial number (an IP or domain device by its
 * local id). Devices are registered with their login parameters (addP2PDevices ...);
 * getLoginHandle logs one in through the device SDK, describes the login as JSON (channel and
 * alarm counts, device type, handle) and lets the listener accept it: a listener answer other than
 * 0 (3001 filtered out, 4001 and 199 log in again in common mode) ends the login with that code.
 */
public class LoginSAASModule {
    /** State passed to the listener for a login that succeeded. */
    static final int LOGIN_STATE_LOGIN_SUCCESS = 0x04;
    static final int WAIT_TIME = 5000;
    /** LoginModule.LoginDevType ordinals. */
    static final int TYPE_P2P = 0;
    static final int TYPE_IP = 2;

    private static LoginSAASModule sInstance;

    private final Map<String, DeviceLoginParams> devices = new ConcurrentHashMap<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> errors = new ConcurrentHashMap<>();
    private final Map<String, String> loginInfos = new ConcurrentHashMap<>();
    private volatile LCOpenSDK_LoginListener listener;

    public static synchronized LoginSAASModule instance() {
        if (sInstance == null) {
            sInstance = new LoginSAASModule();
        }
        return sInstance;
    }

    public void setListener(LCOpenSDK_LoginListener listener) {
        this.listener = listener;
    }

    /** Nothing to set up: the device SDK is ready on first use. */
    public void initNetSDK() {
    }

    /** Registers the main P2P server (and the servers added by addP2pSvr) with the P2P layer. */
    public void initAfterP2P(String host, int port, String accessKey, String secretKey, boolean useSSL) {
        addP2pSvr(host, port, accessKey, secretKey, useSSL);
    }

    public void addP2pSvr(String host, int port, String accessKey, String secretKey, boolean useSSL) {
        NameSolution.instance().AddP2PInfo(host, secretKey, host, port);
        NameSolution.instance().setUseSSL(useSSL);
    }

    /** Where P2P connection reports go; the P2P layer here keeps no reports. */
    public void initReporterSvrWithHost(String host, int port, int level, int interval) {
    }

    /** IP-type devices are reached by address (deviceType 1, 2 domains, 3 IP), not by serial. */
    public boolean isIPType(Device device) {
        int type = device.getDeviceType();
        return type == 1 || type == 2 || type == 3;
    }

    private static int parsePort(String port, int fallback) {
        try {
            return Integer.parseInt(port);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Login parameters of cloud devices; their passwords are decrypted with the account key. */
    public List<DeviceLoginParams> getDeviceLoginParams(List<DeviceEntity> entities, String key) {
        List<DeviceLoginParams> list = new ArrayList<>();
        if (entities == null) {
            return list;
        }
        for (DeviceEntity entity : entities) {
            String password = Easy4IpComponentApi.instance().AesDecrypt256(key, entity.getPassWord());
            DeviceLoginParams params = new DeviceLoginParams(entity.getSN(), TYPE_P2P,
                    parsePort(entity.getPort(), 37777), entity.getUserName(), password);
            params.setDeviceID(entity.getId() + DeviceEntity.CLOUD_DEVICE_BASE);
            list.add(params);
        }
        return list;
    }

    /** Login parameters of locally added devices. */
    public List<DeviceLoginParams> getDeviceLoginParamsForLocal(List<Device> locals) {
        List<DeviceLoginParams> list = new ArrayList<>();
        if (locals == null) {
            return list;
        }
        for (Device device : locals) {
            DeviceLoginParams params;
            if (isIPType(device)) {
                params = new DeviceLoginParams(String.valueOf(device.getId()), TYPE_IP,
                        parsePort(device.getPort(), 37777), device.getUserName(), device.getPassWord());
                params.setIP(device.getIp());
            } else {
                params = new DeviceLoginParams(device.getIp(), TYPE_P2P,
                        parsePort(device.getPort(), 37777), device.getUserName(), device.getPassWord());
            }
            params.setDeviceID(device.getId());
            list.add(params);
        }
        return list;
    }

    public void addP2PDevices(List<DeviceLoginParams> list) {
        if (list == null) {
            return;
        }
        for (DeviceLoginParams params : list) {
            devices.put(params.getSn(), params);
        }
    }

    /** Registers the device again with another login mode; its current login is dropped. */
    public void addDeviceWithNewMode(DeviceLoginParams params, int loginMode) {
        params.setLoginType(loginMode);
        logout(params.getSn());
        devices.put(params.getSn(), params);
    }

    public void addDeviceWithNewMode(List<DeviceLoginParams> list, int loginMode) {
        for (DeviceLoginParams params : list) {
            addDeviceWithNewMode(params, loginMode);
        }
    }

    public void delDevices(List<DeviceLoginParams> list) {
        for (DeviceLoginParams params : list) {
            logout(params.getSn());
            devices.remove(params.getSn());
        }
    }

    public void delAllDevices() {
        disConnectAllSync();
        devices.clear();
    }

    /** Asks the P2P layer where each device listens and keeps the port it reports. */
    public void fetchDevicePort(List<DeviceLoginParams> list) {
        for (DeviceLoginParams params : list) {
            QueryPortInfo query = new QueryPortInfo();
            query.deviceSequence = params.getSn();
            query.port = params.getPort();
            DevicePortInfo info = NameSolution.instance().getDeviceInfo(query, null);
            if (info != null) {
                params.setPort(info.port);
            }
        }
    }

    /** Ends every login. */
    public void disConnectAllSync() {
        for (String sn : new ArrayList<>(sessions.keySet())) {
            logout(sn);
        }
    }

    /** Logs every device with a dropped login in again. */
    public void reConnectAllSync() {
        for (DeviceLoginParams params : devices.values()) {
            if (!sessions.containsKey(params.getSn())) {
                getLoginHandle(params, false, WAIT_TIME);
            }
        }
    }

    private void logout(String sn) {
        Long handle = sessions.remove(sn);
        if (handle != null) {
            INetSDK.Logout(handle);
        }
        loginInfos.remove(sn);
    }

    /**
     * The login handle of the device, 0 when the login failed (see getErrCode). With reuse, an
     * existing login is returned as it is; without, the device is logged in anew.
     */
    public long getLoginHandle(DeviceLoginParams params, boolean reuse, int timeout) {
        String sn = params.getSn();
        devices.put(sn, params);
        Long current = sessions.get(sn);
        if (reuse && current != null) {
            return current;
        }
        logout(sn);
        String address = params.getIP() != null && !params.getIP().isEmpty() ? params.getIP() : sn;
        long handle = INetSDK.Login(address, params.getPort(), params.getUserName(), params.getPassword());
        if (handle == 0) {
            errors.put(sn, INetSDK.GetLastError());
            return 0;
        }
        String info = describe(handle);
        loginInfos.put(sn, info);
        LCOpenSDK_LoginListener l = listener;
        int answer = l == null ? 0 : l.onLoginResult(LOGIN_STATE_LOGIN_SUCCESS, sn, 0, params.getType(), info);
        if (answer != 0) {
            INetSDK.Logout(handle);
            loginInfos.remove(sn);
            errors.put(sn, answer);
            return 0;
        }
        errors.put(sn, 0);
        sessions.put(sn, handle);
        return handle;
    }

    /** The login as JSON: chanNum, inPortNum, outPortNum, DVRType and loginHandler. */
    @SuppressWarnings({"deprecation", "removal"})
    private static String describe(long handle) {
        JSONObject info = new JSONObject();
        try {
            info.put("chanNum", channelCount(handle));
            info.put("diskNum", 0);
            info.put("inPortNum", countOf(handle, 1));
            info.put("outPortNum", countOf(handle, 2));
            SDKDEV_SYSTEM_ATTR_CFG attr = new SDKDEV_SYSTEM_ATTR_CFG();
            Object[] attrs = {attr};
            Integer retLen = new Integer(0);
            info.put("DVRType", INetSDK.GetDevConfig(handle, 1, 0, attrs, retLen, WAIT_TIME) ? attr.byDevType : 0);
            info.put("leftLogTimes", 0);
            info.put("loginHandler", String.valueOf(handle));
        } catch (JSONException e) {
            // only reached with a non-finite number, which none of these are
        }
        return info.toString();
    }

    /** The device's alarm inputs (type 1) or outputs (type 2); 0 when it does not say. */
    @SuppressWarnings({"deprecation", "removal"})
    private static int countOf(long handle, int type) {
        Integer count = new Integer(0);
        return INetSDK.QueryIOControlState(handle, type, null, count, WAIT_TIME) ? count : 0;
    }

    /**
     * The device's video channels, from its "devVideoInput.getCollect" answer ({"Channels": n});
     * a device that does not say has one.
     */
    @SuppressWarnings({"deprecation", "removal"})
    private static int channelCount(long handle) {
        char[] buf = new char[1024];
        Integer error = new Integer(0);
        if (INetSDK.QueryNewSystemInfo(handle, "devVideoInput.getCollect", -1, buf, error, WAIT_TIME)) {
            try {
                int channels = new JSONObject(new String(buf).trim()).optInt("Channels", 0);
                if (channels > 0) {
                    return channels;
                }
            } catch (JSONException e) {
                // an unreadable answer counts as "does not say"
            }
        }
        return 1;
    }

    /** The last login error of the device (0 after a successful login). */
    public int getErrCode(String sn) {
        Integer error = errors.get(sn);
        return error == null ? 0 : error;
    }

    /**
     * The last login error. info would receive the error's text (the remaining login attempts on
     * a password error, at most in[0] bytes); the devices here tell none, so it stays as given.
     */
    public int getErrCode(String sn, byte[] info, int[] in) {
        return getErrCode(sn);
    }

    /** The JSON description of the device's current login, "" when it is not logged in. */
    public String getLoginInfo(String sn) {
        String info = loginInfos.get(sn);
        return info == null ? "" : info;
    }

    /** 0 when the device can be reached, 1 when not; status receives "online" or "offline". */
    public int isDeviceOnline(String sn, byte[] status) {
        boolean online = isDeviceOnline(sn, "");
        byte[] text = (online ? "online" : "offline").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(text, 0, status, 0, Math.min(text.length, status.length));
        return online ? 0 : 1;
    }

    /** Whether the P2P layer (through the given server) finds the device with the serial number. */
    public boolean isDeviceOnline(String sn, String server) {
        QueryPortInfo query = new QueryPortInfo();
        query.deviceSequence = sn;
        query.domain = server;
        return NameSolution.instance().getDeviceInfo(query, null) != null;
    }
}
