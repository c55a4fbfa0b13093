// Stand-in for the device SDK (outside code): its static calls, working on the simulated devices of
// SimDevices instead of the network. Calls that read a setting fill the caller's struct from the
// device's store, calls that write one store it, so that a setting reads back as it was set.
package com.company.NetSDK;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class INetSDK {
    /** Error codes, in the SDK's 0x80000000 | n form that the app's error texts are keyed on. */
    static final int ERR_NO_RECORD = 0x80000018;
    static final int ERR_NOT_SUPPORTED = 0x8000004F;
    static final int ERR_PASSWORD = 0x80000064;
    static final int ERR_USER = 0x80000065;
    static final int ERR_CONNECT = 0x8000006C;
    static final int ERR_OLD_PASSWORD = 0x80000096;
    static final int ERR_BUFFER = 0x80000016;

    private static volatile int lastError;
    private static final Map<Long, Find> finds = new ConcurrentHashMap<>();
    private static final Map<Long, SimDevices.Device> downloads = new ConcurrentHashMap<>();
    private static final Set<Long> attached = ConcurrentHashMap.newKeySet();

    /** An open search over a device's records. */
    private static final class Find {
        final List<SimDevices.Record> found;
        int next;

        Find(List<SimDevices.Record> found) {
            this.found = found;
        }
    }

    public static int GetLastError() {
        return lastError;
    }

    private static boolean fail(int error) {
        lastError = error;
        return false;
    }

    private static SimDevices.Device dev(long handle) {
        SimDevices.Device d = SimDevices.session(handle);
        if (d == null) {
            lastError = ERR_CONNECT;
        }
        return d;
    }

    // ---- set-up calls: nothing on a simulated device depends on them ----

    public static boolean LogOpen(LOG_SET_PRINT_INFO info) {
        return true;
    }

    public static boolean LogClose() {
        return true;
    }

    public static boolean SetOptimizeMode(int mode, Object param) {
        return true;
    }

    public static void SetNetworkParam(NET_PARAM param) {
    }

    public static void SetDVRMessCallBack(CB_fMessageCallBack callBack) {
    }

    // ---- login ----

    /**
     * Logs in to the simulated device at address (its IP, with port 0 or its port, or its serial
     * number). Returns the login handle, or 0 with GetLastError telling why.
     */
    public static long Login(String address, int port, String user, String password) {
        for (SimDevices.Device d : SimDevices.all()) {
            boolean atAddress = d.ip.equals(address) && (port == 0 || port == d.port);
            if (atAddress || d.serial.equalsIgnoreCase(address)) {
                if (!d.user.equals(user)) {
                    fail(ERR_USER);
                    return 0;
                }
                if (!d.password.equals(password)) {
                    fail(ERR_PASSWORD);
                    return 0;
                }
                return SimDevices.open(d);
            }
        }
        fail(ERR_CONNECT);
        return 0;
    }

    public static boolean Logout(long loginHandle) {
        return SimDevices.close(loginHandle) || fail(ERR_CONNECT);
    }

    /** Type 6 changes the password: newInfo carries the new one, oldInfo the user and the old one. */
    public static boolean OperateUserInfoNew(long loginHandle, int type, Object newInfo, Object oldInfo, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (type != 6) {
            return fail(ERR_NOT_SUPPORTED);
        }
        USER_INFO_NEW oldUser = (USER_INFO_NEW) oldInfo;
        if (oldUser.name != null && !d.user.equals(Structs.str(oldUser.name))) {
            return fail(ERR_USER);
        }
        if (!d.password.equals(Structs.str(oldUser.passWord))) {
            return fail(ERR_OLD_PASSWORD);
        }
        d.password = Structs.str(((USER_INFO_NEW) newInfo).passWord);
        return true;
    }

    public static boolean GetLoginAuthPatchInfo(long loginHandle, NET_IN_GET_LOGIN_AUTH_PATCH_INFO in, NET_OUT_GET_LOGIN_AUTH_PATCH_INFO out) {
        return read(loginHandle, "authPatch", out);
    }

    // ---- device search and initialisation ----

    private static DEVICE_NET_INFO_EX netInfo(SimDevices.Device d) {
        DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
        Structs.put(d.ip, info.szIP);
        Structs.put(d.mac, info.szMac);
        Structs.put(d.serial, info.szSerialNo);
        Structs.put(d.type, info.szDeviceType);
        Structs.put(d.detailType, info.szDetailType);
        // low bits: 1 not initialised, 2 initialised
        info.byInitStatus = (byte) (d.initialized ? 2 : 1);
        info.byPwdResetWay = (byte) d.pwdResetWay;
        info.nPort = d.port;
        return info;
    }

    /** Reports every simulated device to callBack before it returns; the handle ends nothing. */
    public static long StartSearchDevices(CB_fSearchDevicesCB callBack) {
        for (SimDevices.Device d : SimDevices.all()) {
            callBack.invoke(netInfo(d));
        }
        return SimDevices.newHandle();
    }

    public static boolean StopSearchDevices(long searchHandle) {
        return true;
    }

    /** Reports the simulated devices that stand at one of the given IPs. */
    public static boolean SearchDevicesByIPs(DEVICE_IP_SEARCH_INFO info, CB_fSearchDevicesCB callBack, int waitTime) {
        for (int i = 0; i < info.nIpNum; i++) {
            String ip = Structs.str(info.szIP[i]);
            for (SimDevices.Device d : SimDevices.all()) {
                if (d.ip.equals(ip)) {
                    callBack.invoke(netInfo(d));
                }
            }
        }
        return true;
    }

    public static boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int waitTime, String localIp) {
        return initDevice(in, null);
    }

    public static boolean InitDevAccountByIP(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int waitTime, String localIp, String deviceIp) {
        return initDevice(in, deviceIp);
    }

    /** Gives the uninitialised device with in's MAC (and the IP, when given) its first account. */
    private static boolean initDevice(NET_IN_INIT_DEVICE_ACCOUNT in, String ip) {
        String mac = Structs.str(in.szMac);
        for (SimDevices.Device d : SimDevices.all()) {
            if (d.mac.equalsIgnoreCase(mac) && (ip == null || d.ip.equals(ip))) {
                if (d.initialized) {
                    return fail(ERR_NOT_SUPPORTED);
                }
                d.user = Structs.str(in.szUserName);
                d.password = Structs.str(in.szPwd);
                d.initialized = true;
                return true;
            }
        }
        return fail(ERR_CONNECT);
    }

    // ---- settings read and written as structs ----

    /** Fills out from the device's setting under key (leaving it as it is when there is none). */
    private static boolean read(long loginHandle, String key, Object out) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        SimDevices.load(d, key, out);
        return true;
    }

    private static boolean write(long loginHandle, String key, Object value) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        SimDevices.save(d, key, value);
        return true;
    }

    public static boolean GetConfig(long loginHandle, int type, int channel, Object out, int waitTime, Object reserved) {
        return read(loginHandle, "cfg." + type + "." + channel, out);
    }

    public static boolean SetConfig(long loginHandle, int type, int channel, Object in, int waitTime, Object restart, Object reserved) {
        return write(loginHandle, "cfg." + type + "." + channel, in);
    }

    /** Type 1 is the system attributes, taken from the device's listing. */
    public static boolean GetDevConfig(long loginHandle, int type, int channel, Object[] out, Object retLen, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (type != 1) {
            return fail(ERR_NOT_SUPPORTED);
        }
        SDKDEV_SYSTEM_ATTR_CFG attr = (SDKDEV_SYSTEM_ATTR_CFG) out[0];
        attr.byAlarmOutNum = (byte) d.alarmOut;
        attr.byDevType = (byte) d.devType;
        attr.byVideoStandard = (byte) d.videoStandard;
        return true;
    }

    /** Type 1 is the system attributes, of which the video standard is kept. */
    public static boolean SetDevConfig(long loginHandle, int type, int channel, Object[] in, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (type != 1) {
            return fail(ERR_NOT_SUPPORTED);
        }
        d.videoStandard = ((SDKDEV_SYSTEM_ATTR_CFG) in[0]).byVideoStandard;
        return true;
    }

    /** Type 15 is the version, taken from the device's listing; other states are settings. */
    public static boolean QueryDevState(long loginHandle, int type, Object out, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (type == 15) {
            SDKDEV_VERSION_INFO version = (SDKDEV_VERSION_INFO) out;
            Structs.put(d.type, version.szDevType);
            Structs.put(d.version, version.szSoftWareVersion);
        } else {
            SimDevices.load(d, "state." + type, out);
        }
        return true;
    }

    public static boolean QuerySystemInfo(long loginHandle, int type, Object out, int waitTime) {
        return read(loginHandle, "system." + type, out);
    }

    public static boolean QueryDevInfo(long loginHandle, int type, Object in, Object out, Object reserved, int waitTime) {
        return read(loginHandle, "devInfo." + type, out);
    }

    /** The device's caps of that type; the coaxial control caps (30) are a channel's, by in's channel. */
    public static boolean GetDevCaps(long loginHandle, int type, Object in, Object out, int waitTime) {
        String key = "caps." + type;
        if (in instanceof NET_IN_GET_COAXIAL_CONTROL_IO_CAPS) {
            key += "." + ((NET_IN_GET_COAXIAL_CONTROL_IO_CAPS) in).nChannel;
        }
        return read(loginHandle, key, out);
    }

    public static boolean QueryProductionDefinition(long loginHandle, SDK_PRODUCTION_DEFNITION out, int waitTime) {
        return read(loginHandle, "production", out);
    }

    public static boolean GetMobilePusherCaps(long loginHandle, NET_IN_GET_MOBILE_PUSHER_CAPS in, NET_OUT_GET_MOBILE_PUSHER_CAPS out, int waitTime) {
        return read(loginHandle, "pusherCaps", out);
    }

    public static boolean CheckCloudUpgrader(long loginHandle, NET_IN_CHECK_CLOUD_UPGRADER in, NET_OUT_CHECK_CLOUD_UPGRADER out, int waitTime) {
        return read(loginHandle, "cloudUpgrade", out);
    }

    /**
     * The password rule of the device with the MAC address (found by search, no login): its stored
     * "pwdSpec" setting, else 8 to 32 characters of at least two of lower case, upper case and
     * digits, with the listed special characters allowed.
     */
    public static boolean GetPwdSpecification(NET_IN_PWD_SPECI in, NET_OUT_PWD_SPECI out, int waitTime, String localIp) {
        String mac = Structs.str(in.szMac);
        for (SimDevices.Device d : SimDevices.all()) {
            if (d.mac != null && d.mac.equalsIgnoreCase(mac)) {
                out.nMinPwdLen = 8;
                out.nMaxPwdLen = 32;
                out.nCombine = 2;
                Structs.put("Lower Upper Number", out.szType);
                Structs.put("!#$%()*+,-./<=>?@[]^_{|}~", out.szCharList);
                SimDevices.load(d, "pwdSpec", out);
                return true;
            }
        }
        return fail(ERR_CONNECT);
    }

    /** The device's face libraries, as its setting "faceGroups" holds them. */
    public static boolean FindGroupInfo(long loginHandle, NET_IN_FIND_GROUP_INFO in, NET_OUT_FIND_GROUP_INFO out, int waitTime) {
        return read(loginHandle, "faceGroups", out);
    }

    /** Starts the upgrade that CheckCloudUpgrader offers; GetCloudUpgraderState then follows it. */
    public static boolean ExecuteCloudUpgrader(long loginHandle, NET_IN_EXECUTE_CLOUD_UPGRADER in, NET_OUT_EXECUTE_CLOUD_UPGRADER out, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        d.store.put("cloudUpgrade.progress", "0");
        return true;
    }

    /**
     * A started upgrade moves on by 25% at each query: state 5 (upgrading) up to 100%, then 8
     * (done), when the device takes the new version. State 0 when none was started.
     */
    public static boolean GetCloudUpgraderState(long loginHandle, NET_IN_GET_CLOUD_UPGRADER_STATE in, NET_OUT_GET_CLOUD_UPGRADER_STATE out, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        String progress = d.store.get("cloudUpgrade.progress");
        if (progress == null) {
            out.emState = 0;
            out.nProgress = 0;
            return true;
        }
        int next = Math.min(100, Integer.parseInt(progress) + 25);
        out.nProgress = next;
        if (next < 100) {
            out.emState = 5;
            d.store.put("cloudUpgrade.progress", String.valueOf(next));
        } else {
            out.emState = 8;
            d.store.remove("cloudUpgrade.progress");
            NET_OUT_CHECK_CLOUD_UPGRADER offer = new NET_OUT_CHECK_CLOUD_UPGRADER();
            SimDevices.load(d, "cloudUpgrade", offer);
            String version = Structs.str(offer.szNewVersion);
            if (!version.isEmpty()) {
                d.version = version;
            }
            d.store.remove("cloudUpgrade");
        }
        return true;
    }

    public static boolean GetRemoteLowRateWPANCaps(long loginHandle, NET_IN_GET_REMOTELOWRATEWPAN_CAPS in, NET_OUT_GET_REMOTELOWRATEWPAN_CAPS out, int waitTime) {
        return read(loginHandle, "lowRateWpanCaps", out);
    }

    public static boolean GetCoaxialSensorInfo(long loginHandle, NET_IN_GET_COAXIAL_SENSOR_INFO in, NET_OUT_GET_COAXIAL_SENSOR_INFO out, int waitTime) {
        return read(loginHandle, "coaxialSensor." + in.nChannel, out);
    }

    public static boolean GetLensInfo(long loginHandle, NET_IN_GETLENSINFO in, NET_OUT_GETLENSINFO out, int waitTime) {
        return read(loginHandle, "lens." + in.nChannel, out);
    }

    public static boolean AdjustRelativeLensFocus(long loginHandle, NET_IN_ADJUSTRELATIVELENSFOCUS in, NET_OUT_ADJUSTRELATIVELENSFOCUS out, int waitTime) {
        return dev(loginHandle) != null;
    }

    public static boolean GetPirAlarmParam(long loginHandle, NET_IN_GET_PIR_ALARM_PARAM in, NET_OUT_GET_PIR_ALARM_PARAM out, int waitTime) {
        return read(loginHandle, "pir." + in.nChannel, out);
    }

    /** The new PIR settings become what GetPirAlarmParam reads on that channel. */
    public static boolean SetPirAlarmParam(long loginHandle, NET_IN_SET_PIR_ALARM_PARAM in, NET_OUT_SET_PIR_ALARM_PARAM out, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        String key = "pir." + in.nChannel;
        NET_OUT_GET_PIR_ALARM_PARAM param = SimDevices.load(d, key, new NET_OUT_GET_PIR_ALARM_PARAM());
        param.stPirAlarmInfoEx = Arrays.copyOf(in.stPirAlarmInfoEx, in.nPirAlarmNum);
        param.stPirAlarmInfo = in.stPirAlarmInfoEx[0];
        SimDevices.save(d, key, param);
        return true;
    }

    public static boolean GetSmartLockRegisterInfo(long loginHandle, NET_IN_GET_SMART_LOCK_REGISTER_INFO in, NET_OUT_GET_SMART_LOCK_REGISTER_INFO out, int waitTime) {
        return read(loginHandle, "smartLock." + Structs.str(in.szSerialNumber), out);
    }

    /** Renames the lock's registered user of in's ID (callers send emType 2 for every kind of user). */
    public static boolean SetSmartLockUsername(long loginHandle, NET_IN_SET_SMART_LOCK_USERNAME in, NET_OUT_SET_SMART_LOCK_USERNAME out, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        String key = "smartLock." + Structs.str(in.szSerialNumber);
        NET_OUT_GET_SMART_LOCK_REGISTER_INFO info = SimDevices.load(d, key, new NET_OUT_GET_SMART_LOCK_REGISTER_INFO());
        for (NET_SMART_LOCK_REGISTER_INFO user : info.stuRegisterInfo) {
            if (Structs.str(user.szUserID).equals(Structs.str(in.szUserID))) {
                user.szName = in.szName.clone();
                SimDevices.save(d, key, info);
                return true;
            }
        }
        return fail(ERR_NOT_SUPPORTED);
    }

    // ---- settings passed as JSON text (GetNewDevConfig, PacketData, ParseData...) ----

    private static boolean copyOut(String json, char[] buf, int bufLen) {
        if (json.length() >= Math.min(bufLen, buf.length)) {
            return fail(ERR_BUFFER);
        }
        Arrays.fill(buf, (char) 0);
        json.getChars(0, json.length(), buf, 0);
        return true;
    }

    /** The setting as JSON text; a device that has never had it answers "{}" (its defaults). */
    public static boolean GetNewDevConfig(long loginHandle, String command, int channel, char[] buf, int bufLen, Integer error, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        String json = d.store.get(command + "." + channel);
        return copyOut(json == null ? "{}" : json, buf, bufLen);
    }

    public static boolean SetNewDevConfig(long loginHandle, String command, int channel, char[] buf, int bufLen, Integer error, Integer restart, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        d.store.put(command + "." + channel, Structs.str(buf));
        return true;
    }

    /** Capabilities and such, read the same way as GetNewDevConfig; the video inputs come from the listing. */
    public static boolean QueryNewSystemInfo(long loginHandle, String command, int channel, char[] buf, Integer error, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d != null && "devVideoInput.getCollect".equals(command)) {
            return copyOut("{\"Channels\":" + d.channels + "}", buf, buf.length);
        }
        return GetNewDevConfig(loginHandle, command, channel, buf, buf.length, error, waitTime);
    }

    public static boolean PacketData(String command, Object in, char[] buf, int bufLen) {
        return copyOut(SimDevices.GSON.toJson(in), buf, bufLen);
    }

    public static boolean ParseData(String command, char[] buf, Object out, Object reserved) {
        try {
            SimDevices.fill(out, Structs.str(buf));
            return true;
        } catch (RuntimeException e) {
            return fail(ERR_NOT_SUPPORTED);
        }
    }

    // ---- alarm inputs and outputs ----

    private static int ioCount(SimDevices.Device d, int type) {
        return type == 1 ? d.alarmIn : d.alarmOut;
    }

    private static int[] ioStates(SimDevices.Device d, int type) {
        int[] states = d.io.get(type);
        if (states == null) {
            states = new int[ioCount(d, type)];
            d.io.put(type, states);
        }
        return states;
    }

    /**
     * Type 1 counts the alarm inputs; type 2 the alarm outputs, type 7 their trigger modes, both
     * also filling states (ALARM_CONTROL or TRIGGER_MODE_CONTROL) when it is given.
     */
    public static boolean QueryIOControlState(long loginHandle, int type, Object[] states, Integer count, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (type != 1 && type != 2 && type != 7) {
            return fail(ERR_NOT_SUPPORTED);
        }
        int n = ioCount(d, type);
        Structs.setInt(count, n);
        if (states != null && type != 1) {
            int[] s = ioStates(d, type);
            for (int i = 0; i < Math.min(n, states.length); i++) {
                if (type == 2) {
                    ((ALARM_CONTROL) states[i]).index = (short) i;
                    ((ALARM_CONTROL) states[i]).state = (short) s[i];
                } else {
                    ((TRIGGER_MODE_CONTROL) states[i]).index = (short) i;
                    ((TRIGGER_MODE_CONTROL) states[i]).mode = (short) s[i];
                }
            }
        }
        return true;
    }

    /** Sets alarm output states (type 2) or trigger modes (type 7), by each entry's index. */
    public static boolean IOControl(long loginHandle, int type, Object[] states) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (type != 2 && type != 7) {
            return fail(ERR_NOT_SUPPORTED);
        }
        int[] s = ioStates(d, type);
        for (Object o : states) {
            int index = type == 2 ? ((ALARM_CONTROL) o).index : ((TRIGGER_MODE_CONTROL) o).index;
            if (index < 0 || index >= s.length) {
                return fail(ERR_NOT_SUPPORTED);
            }
            s[index] = type == 2 ? ((ALARM_CONTROL) o).state : ((TRIGGER_MODE_CONTROL) o).mode;
        }
        return true;
    }

    /**
     * Area alarm states of an alarm hub: 2 arm modes, 3 zone bypass modes, 9 output states (by
     * in's type); others (4 area zones, 8 area states) as the device lists them.
     */
    public static boolean GetAlarmRegionInfo(long loginHandle, int type, Object in, Object out, int waitTime) {
        String key = "region." + type;
        if (type == 9) {
            key += "." + ((NET_IN_GET_OUTPUT_STATE) in).emType;
        }
        if (type == 4) {
            // The areas go into the caller's slots, which keep their number.
            NET_OUT_GET_AREAZONES zones = (NET_OUT_GET_AREAZONES) out;
            NET_OUT_GET_AREAZONES.NET_AREA_INFO[] slots = zones.stuAreaInfo;
            if (!read(loginHandle, key, out)) {
                return false;
            }
            System.arraycopy(zones.stuAreaInfo, 0, slots, 0, Math.min(slots.length, zones.stuAreaInfo.length));
            zones.stuAreaInfo = slots;
            return true;
        }
        return read(loginHandle, key, out);
    }

    /** 1 arms areas, 2 bypasses zones, 3 switches an output; GetAlarmRegionInfo reads them back. */
    public static boolean SetAlarmRegionInfo(long loginHandle, int type, Object in, Object out, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (type == 1) {
            NET_IN_SET_ALARMMODE set = (NET_IN_SET_ALARMMODE) in;
            NET_OUT_GET_ALARMMODE modes = SimDevices.load(d, "region.2", new NET_OUT_GET_ALARMMODE());
            for (int i = 0; i < set.nAreaNum; i++) {
                int area = set.arrAreas[i];
                if (area > modes.stuArmMode.length) {
                    modes.stuArmMode = Arrays.copyOf(modes.stuArmMode, area);
                    for (int j = 0; j < area; j++) {
                        if (modes.stuArmMode[j] == null) {
                            modes.stuArmMode[j] = new NET_OUT_GET_ALARMMODE.NET_ARMMODE_INFO();
                        }
                    }
                }
                // Arm types 1 total, 2 P1, 3 P2, 4 disarm give states 1, 2, 3 (4 with both P1
                // and P2), 6.
                int state = modes.stuArmMode[area - 1].emArmState;
                int other = set.emArmType == 2 ? 3 : 2;
                modes.stuArmMode[area - 1].emArmState = set.emArmType == 4 ? 6
                        : set.emArmType != 1 && (state == other || state == 4) ? 4 : set.emArmType;
                modes.nArmModeRet = Math.max(modes.nArmModeRet, area);
            }
            SimDevices.save(d, "region.2", modes);
        } else if (type == 2) {
            NET_IN_SET_BYPASSMODE set = (NET_IN_SET_BYPASSMODE) in;
            NET_OUT_GET_BYPASSMODE modes = SimDevices.load(d, "region.3", new NET_OUT_GET_BYPASSMODE());
            for (int i = 0; i < set.nZoneNum; i++) {
                int zone = set.arrZones[i];
                if (zone > modes.arrModes.length) {
                    modes.arrModes = Arrays.copyOf(modes.arrModes, zone);
                }
                modes.arrModes[zone - 1] = set.emType;
                modes.nZoneRet = Math.max(modes.nZoneRet, zone);
            }
            SimDevices.save(d, "region.3", modes);
        } else if (type == 3) {
            NET_IN_SET_OUTPUT_STATE set = (NET_IN_SET_OUTPUT_STATE) in;
            String key = "region.9." + set.emType;
            NET_OUT_GET_OUTPUT_STATE states = SimDevices.load(d, key, new NET_OUT_GET_OUTPUT_STATE());
            // Outputs are numbered from 1, as the output list numbers them.
            if (set.nChannel < 1) {
                return fail(ERR_NOT_SUPPORTED);
            }
            if (set.nChannel > states.arrStates.length) {
                states.arrStates = Arrays.copyOf(states.arrStates, set.nChannel);
            }
            states.arrStates[set.nChannel - 1] = set.action;
            states.nStateRet = states.arrStates.length;
            SimDevices.save(d, key, states);
        } else {
            return fail(ERR_NOT_SUPPORTED);
        }
        return true;
    }

    /**
     * 265 arms or disarms (the "CommGlobal" setting then tells the new state), 420 removes a
     * wireless peripheral, 254 opens a door of a device that has one (its access control caps),
     * 2 with control type 0 formats the disk that it names (its free space becomes its volume in
     * the device's disk state); the other controls act on nothing that can be read back.
     */
    public static boolean ControlDevice(long loginHandle, int type, Object param, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (type == 265) {
            CTRL_ARM_DISARM_PARAM_EX_IN arm = ((CTRL_ARM_DISARM_PARAM_EX) param).stuIn;
            JsonObject global = SimDevices.loadJson(d, "CommGlobal.-1");
            global.addProperty("bEnable", arm.emState == 1);
            global.addProperty("emCurrentScene", arm.emSceneMode);
            d.store.put("CommGlobal.-1", global.toString());
        } else if (type == 420) {
            String serial = Structs.str(((NET_CTRL_LOWRATEWPAN_REMOVE) param).szSerialNumber);
            NET_GET_WIRELESS_DEVICE_STATE state = SimDevices.load(d, "state.5497", new NET_GET_WIRELESS_DEVICE_STATE(0));
            List<NET_WIRELESS_DEVICE_INFO> kept = new ArrayList<>();
            for (int i = 0; i < state.nRetQueryNum; i++) {
                if (!Structs.str(state.pstuDeviceInfo[i].szSerialNumber).equals(serial)) {
                    kept.add(state.pstuDeviceInfo[i]);
                }
            }
            if (kept.size() == state.nRetQueryNum) {
                return fail(ERR_NOT_SUPPORTED);
            }
            state.pstuDeviceInfo = kept.toArray(new NET_WIRELESS_DEVICE_INFO[0]);
            state.nRetQueryNum = kept.size();
            SimDevices.save(d, "state.5497", state);
        } else if (type == 2 && ((DISKCTRL_PARAM) param).ctrlType == 0) {
            SDK_HARDDISK_STATE disks = SimDevices.load(d, "state.4", new SDK_HARDDISK_STATE());
            NET_DEV_DISKSTATE named = ((DISKCTRL_PARAM) param).stuDisk;
            int i = 0;
            while (i < disks.dwDiskNum && (named == null || disks.stDisks[i].bDiskNum != named.bDiskNum)) {
                i++;
            }
            if (i == disks.dwDiskNum) {
                return fail(ERR_NOT_SUPPORTED);
            }
            disks.stDisks[i].dwFreeSpace = disks.stDisks[i].dwVolume;
            SimDevices.save(d, "state.4", disks);
        } else if (type == 254) {
            CFG_CAP_ACCESSCONTROL doors = SimDevices.load(d, "accessControlManager.getCaps.0", new CFG_CAP_ACCESSCONTROL());
            if (((NET_CTRL_ACCESS_OPEN) param).nChannelID >= doors.nAccessControlGroups) {
                return fail(ERR_NOT_SUPPORTED);
            }
        }
        return true;
    }

    public static boolean ControlDeviceEx(long loginHandle, int type, Object in, Object out, int waitTime) {
        return dev(loginHandle) != null;
    }

    public static boolean SDKPTZControl(long loginHandle, int channel, int command, byte param1, byte param2, byte param3, boolean stop) {
        return dev(loginHandle) != null;
    }

    public static boolean MakeKeyFrame(long loginHandle, int channel, int subType) {
        return dev(loginHandle) != null;
    }

    public static boolean SetDeviceMode(long loginHandle, int type, Object value) {
        return dev(loginHandle) != null;
    }

    // ---- push subscriptions ----

    public static boolean SetMobileSubscribe(long loginHandle, NET_MOBILE_PUSH_NOTIFY in, Integer error, Integer restart, int waitTime) {
        return write(loginHandle, "push." + Structs.str(in.szRegisterID), in);
    }

    public static boolean DelMobileSubscribe(long loginHandle, NET_MOBILE_PUSH_NOTIFY_DEL in, NET_OUT_DELETECFG out, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        if (d.store.remove("push." + Structs.str(in.szRegisterID)) == null) {
            out.nError = 1;
            return fail(ERR_NOT_SUPPORTED);
        }
        return true;
    }

    // ---- records ----

    /** A time as one comparable number, yyyyMMddHHmmss. */
    private static long key(NET_TIME t) {
        return ((((t.dwYear * 100 + t.dwMonth) * 100 + t.dwDay) * 100 + t.dwHour) * 100 + t.dwMinute) * 100 + t.dwSecond;
    }

    /** "yyyy-MM-dd HH:mm:ss" as a NET_TIME. */
    private static NET_TIME time(String s) {
        String[] f = s.split("[- :]");
        NET_TIME t = new NET_TIME();
        t.dwYear = Long.parseLong(f[0]);
        t.dwMonth = Long.parseLong(f[1]);
        t.dwDay = Long.parseLong(f[2]);
        t.dwHour = Long.parseLong(f[3]);
        t.dwMinute = Long.parseLong(f[4]);
        t.dwSecond = Long.parseLong(f[5]);
        return t;
    }

    /** The device's records of the given search on channel that overlap start..end. */
    private static List<SimDevices.Record> records(SimDevices.Device d, int find, int channel, NET_TIME start, NET_TIME end) {
        List<SimDevices.Record> found = new ArrayList<>();
        for (SimDevices.Record r : d.records) {
            if (r.find == find && r.channel == channel
                    && key(time(r.end)) > key(start) && key(time(r.start)) < key(end)) {
                found.add(r);
            }
        }
        return found;
    }

    private static void toRecordFile(SimDevices.Record r, NET_RECORDFILE_INFO f) {
        f.ch = r.channel;
        f.starttime = time(r.start);
        f.endtime = time(r.end);
        f.nRecordFileType = (byte) r.type;
        f.size = r.size;
        f.filename = Arrays.copyOf(r.name.toCharArray(), Math.max(r.name.length() + 1, f.filename.length));
    }

    /**
     * Fills files with the records on channel in start..end: query type 9 gives the pictures,
     * 0 all video records, another type only the records of that type. count gets the number
     * filled.
     */
    public static boolean QueryRecordFile(long loginHandle, int channel, int queryType, NET_TIME start, NET_TIME end,
                                          String cardId, NET_RECORDFILE_INFO[] files, Integer count, int waitTime, boolean byTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        int n = 0;
        for (SimDevices.Record r : records(d, queryType == 9 ? 9 : 0, channel, start, end)) {
            if (n < files.length && (queryType == 0 || queryType == 9 || r.type == queryType)) {
                toRecordFile(r, files[n++]);
            }
        }
        Structs.setInt(count, n);
        return true;
    }

    /** flag[day - 1] is 1 on each day of start's month that has a record on channel. */
    public static boolean QueryRecordStatus(long loginHandle, int channel, int type, NET_TIME month, Object reserved,
                                            NET_RECORD_STATUS out, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        Arrays.fill(out.flag, (byte) 0);
        for (SimDevices.Record r : d.records) {
            NET_TIME t = time(r.start);
            if (r.find == 0 && r.channel == channel && t.dwYear == month.dwYear && t.dwMonth == month.dwMonth) {
                out.flag[(int) t.dwDay - 1] = 1;
            }
        }
        return true;
    }

    /** Opens a search for files of the given type (4 leave messages, 6 face pictures). */
    public static long FindFileEx(long loginHandle, int type, Object condition, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return 0;
        }
        List<SimDevices.Record> found;
        if (condition instanceof NET_IN_MEDIA_QUERY_FILE) {
            NET_IN_MEDIA_QUERY_FILE c = (NET_IN_MEDIA_QUERY_FILE) condition;
            found = records(d, type, c.nChannelID, c.stuStartTime, c.stuEndTime);
        } else if (condition instanceof MEDIAFILE_FACE_DETECTION_PARAM) {
            MEDIAFILE_FACE_DETECTION_PARAM c = (MEDIAFILE_FACE_DETECTION_PARAM) condition;
            found = records(d, type, c.nChannelID, c.stuStartTime, c.stuEndTime);
        } else {
            fail(ERR_NOT_SUPPORTED);
            return 0;
        }
        long h = SimDevices.newHandle();
        finds.put(h, new Find(found));
        return h;
    }

    /** Fills out with the next files of the search; returns how many, 0 at the end. */
    public static int FindNextFileEx(long findHandle, int type, Object[] out, int waitTime) {
        Find f = finds.get(findHandle);
        if (f == null) {
            fail(ERR_CONNECT);
            return -1;
        }
        int n = 0;
        while (n < out.length && f.next < f.found.size()) {
            SimDevices.Record r = f.found.get(f.next++);
            if (out[n] instanceof NET_OUT_MEDIA_QUERY_FILE) {
                NET_OUT_MEDIA_QUERY_FILE o = (NET_OUT_MEDIA_QUERY_FILE) out[n];
                o.stuStartTime = time(r.start);
                o.stuEndTime = time(r.end);
                o.szFilePath = Arrays.copyOf(r.name.toCharArray(), o.szFilePath.length);
                o.szThumbnail = Arrays.copyOf((r.name + ".jpg").toCharArray(), o.szThumbnail.length);
                o.byVideoStream = (byte) r.type;
            } else {
                MEDIAFILE_FACE_DETECTION_INFO o = (MEDIAFILE_FACE_DETECTION_INFO) out[n];
                o.ch = r.channel;
                o.starttime = time(r.start);
                o.endtime = time(r.end);
                o.size = r.size;
                o.nPicIndex = f.next - 1;
                Structs.put(r.name, o.szFilePath);
            }
            n++;
        }
        return n;
    }

    public static boolean FindCloseEx(long findHandle) {
        return finds.remove(findHandle) != null;
    }

    /** Opens a search over the records of in's type (26: push results). */
    public static boolean FindRecord(long loginHandle, NET_IN_FIND_RECORD_PARAM in, NET_OUT_FIND_RECORD_PARAM out, int waitTime) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return false;
        }
        List<SimDevices.Record> found = new ArrayList<>();
        for (SimDevices.Record r : d.records) {
            if (r.find == in.emType) {
                found.add(r);
            }
        }
        out.lFindeHandle = SimDevices.newHandle();
        finds.put(out.lFindeHandle, new Find(found));
        return true;
    }

    public static boolean QueryRecordCount(NET_IN_QUEYT_RECORD_COUNT_PARAM in, NET_OUT_QUEYT_RECORD_COUNT_PARAM out, int waitTime) {
        Find f = finds.get(in.lFindeHandle);
        if (f == null) {
            return fail(ERR_CONNECT);
        }
        out.nRecordCount = f.found.size();
        return true;
    }

    /** Fills out's push result list with the next records; returns 1, or 0 on a bad handle. */
    public static int FindNextRecord(NET_IN_FIND_NEXT_RECORD_PARAM in, NET_OUT_FIND_NEXT_RECORD_PARAM out, int waitTime) {
        Find f = finds.get(in.lFindeHandle);
        if (f == null) {
            fail(ERR_CONNECT);
            return 0;
        }
        int n = 0;
        while (n < Math.min(out.nMaxRecordNum, in.nFileCount) && f.next < f.found.size()) {
            SimDevices.Record r = f.found.get(f.next++);
            if (out.pRecordList[n] instanceof NET_RECORDSET_ACCESS_CTL_CARDREC) {
                // A door opening record: its name is the card number, its type the way of opening.
                NET_RECORDSET_ACCESS_CTL_CARDREC c = (NET_RECORDSET_ACCESS_CTL_CARDREC) out.pRecordList[n++];
                c.nRecNo = f.next;
                Structs.put(r.name, c.szCardNo);
                c.stuTime = time(r.start);
                c.bStatus = true;
                c.emMethod = r.type;
                continue;
            }
            NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO o = (NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO) out.pRecordList[n++];
            o.nRecNo = f.next;
            Structs.put(r.name, o.szEventName);
            o.emPushResult = r.type;
        }
        out.nRetRecordNum = n;
        return 1;
    }

    /** Closes a FindRecord or FindFileEx search. */
    public static boolean FindRecordClose(long findHandle) {
        return finds.remove(findHandle) != null;
    }

    // ---- downloads: each writes a picture into a local file, as a snapshot is, then reports completion ----

    private static boolean writeFile(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap picture = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out) || fail(ERR_BUFFER);
        } catch (IOException e) {
            return fail(ERR_BUFFER);
        } finally {
            picture.recycle();
        }
    }

    /** Downloads a record to path; callBack hears the size, then -1 when it is done. */
    public static long DownloadByRecordFile(long loginHandle, final NET_RECORDFILE_INFO record, final String path,
                                            final CB_fDownLoadPosCallBack callBack) {
        final SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return 0;
        }
        final long h = SimDevices.newHandle();
        downloads.put(h, d);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = Structs.str(record.filename);
                if (writeFile(path) && callBack != null && downloads.containsKey(h)) {
                    callBack.invoke(h, name.length(), name.length());
                    callBack.invoke(h, name.length(), -1);
                }
            }
        }).start();
        return h;
    }

    /** Downloads the records on channel in start..end into one file at path. */
    public static long DownloadByTimeEx2(long loginHandle, int channel, int recordType, final NET_TIME start, final NET_TIME end,
                                         final String path, final CB_fTimeDownLoadPosCallBack posCallBack,
                                         CB_fDataCallBack dataCallBack, int userData, Object reserved) {
        SimDevices.Device d = dev(loginHandle);
        if (d == null) {
            return 0;
        }
        final List<SimDevices.Record> found = records(d, 0, channel, start, end);
        if (found.isEmpty()) {
            fail(ERR_NO_RECORD);
            return 0;
        }
        final long h = SimDevices.newHandle();
        downloads.put(h, d);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (writeFile(path) && posCallBack != null) {
                    for (int i = 0; i < found.size() && downloads.containsKey(h); i++) {
                        NET_RECORDFILE_INFO f = new NET_RECORDFILE_INFO();
                        toRecordFile(found.get(i), f);
                        posCallBack.invoke(h, found.size(), i + 1 == found.size() ? -1 : i + 1, 0, f);
                    }
                }
            }
        }).start();
        return h;
    }

    public static boolean StopDownload(long downloadHandle) {
        return downloads.remove(downloadHandle) != null;
    }

    /** Copies a file (a picture) from the device to in.pszFileDst. */
    public static boolean DownloadRemoteFile(long loginHandle, SDK_IN_DOWNLOAD_REMOTE_FILE in, SDK_OUT_DOWNLOAD_REMOTE_FILE out, int waitTime) {
        return dev(loginHandle) != null && writeFile(in.pszFileDst);
    }

    // ---- video keys of encrypted recordings ----

    public static boolean GetVK(long loginHandle, NET_IN_GET_VKINFO in, NET_OUT_GET_VKINFO out, int waitTime) {
        return read(loginHandle, "vk." + in.nChannelID, out);
    }

    /** The key never changes on a simulated device, so the callback is never called. */
    public static long AttachVK(long loginHandle, NET_IN_ATTACH_VK in, NET_OUT_ATTACH_VK out, int waitTime) {
        if (dev(loginHandle) == null) {
            return 0;
        }
        long h = SimDevices.newHandle();
        attached.add(h);
        return h;
    }

    public static boolean DetachVK(long attachHandle, int waitTime) {
        return attached.remove(attachHandle);
    }
}
