package com.mm.android.devicemodule.devicebase.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_NETWORK_INFO;
import com.company.NetSDK.NET_POWER_STATUS;
import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The alarm box helpers of the device screens: its parts and their per-mode states, its network,
 * SIM and battery states, and its SMS receivers. The part list itself is read as the add-device
 * helper reads it.
 *
 * A part's mode state is a bit set with one bit per {@link AlarmBoxMode} (1 &lt;&lt; ordinal): a part
 * whose bit is set for a mode is armed in that mode.
 */
public class AlarmBoxHelper extends com.mm.android.deviceaddbase.helper.AlarmBoxHelper {
    /** QueryDevState types of the box's network and battery states. */
    private static final int STATE_NETWORK = 0x1200;
    private static final int STATE_POWER = 0x1201;
    /** GetConfig/SetConfig type of the SMS (MMS) settings. */
    private static final int CONFIG_MMS = 0x1202;
    private static final int WAIT_TIME = 5000;

    /** The last network state read by queryWifiState/querySimState. */
    public static NET_DEV_NETWORK_INFO networkInfo = new NET_DEV_NETWORK_INFO();
    /** The last battery state read by queryPowerState. */
    public static NET_POWER_STATUS powerInfo = new NET_POWER_STATUS();
    /** The SMS settings read by loadMmsConfig; null until read, and again after a state refresh. */
    public static SDKDEV_MMS_CFG[] mmsConfigs;
    /** The last scene settings of each box, by the box's address. */
    private static final Map<String, CFG_COMMGLOBAL_INFO> globalInfos = new HashMap<>();

    /** The parts of the box as the device reports them now (with their states). */
    public static ArrayList<AlarmPart> queryAlarmParts(Context context, LoginHandle handle, AlarmBoxDevice device) {
        return getAlarmParts(context, handle, device);
    }

    /** Same as queryAlarmParts: each part carries the state the box reports. */
    public static ArrayList<AlarmPart> queryPartStates(Context context, LoginHandle handle, AlarmBoxDevice device) {
        return getAlarmParts(context, handle, device);
    }

    private static int modeBit(AlarmBoxMode mode) {
        return 1 << mode.ordinal();
    }

    /** Whether a mode state (null when unknown) includes the mode. */
    public static boolean isInMode(AlarmBoxMode mode, Integer modeState) {
        return modeState != null && (modeState & modeBit(mode)) != 0;
    }

    public static boolean isPartInMode(AlarmBoxMode mode, AlarmPart part) {
        return isInMode(mode, part.getModeState());
    }

    /** A part is enabled (armed) when the box's current mode is one of the part's modes. */
    public static boolean isPartEnabled(AlarmBoxMode mode, AlarmPart part) {
        return isPartInMode(mode, part);
    }

    /** The part's mode state with the mode's bit set or cleared. */
    public static int buildModeState(AlarmBoxMode mode, AlarmPart part, boolean inMode) {
        int state = part.getModeState();
        return inMode ? state | modeBit(mode) : state & ~modeBit(mode);
    }

    private static String modeKey(AlarmBoxDevice box, AlarmPart part) {
        return "alarmbox_mode_" + box.getIp() + "_" + part.getSnName();
    }

    /** Gives each part of the box the mode state stored for it (parts never stored keep theirs). */
    public static void readModeStates(SharedPreferences preferences, AlarmBoxDevice box) {
        if (box.getChildDevices() == null) {
            return;
        }
        for (AlarmPart part : box.getChildDevices()) {
            part.setModeState(preferences.getInt(modeKey(box, part), part.getModeState()));
        }
    }

    public static void saveModeStates(SharedPreferences preferences, AlarmBoxDevice box) {
        if (box.getChildDevices() == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (AlarmPart part : box.getChildDevices()) {
            editor.putInt(modeKey(box, part), part.getModeState());
        }
        editor.apply();
    }

    /** Keeps the box's scene settings as last read from it. */
    public static void saveGlobalInfo(CFG_COMMGLOBAL_INFO info, AlarmBoxDevice box) {
        synchronized (globalInfos) {
            globalInfos.put(box.getIp(), info);
        }
    }

    /** Reads the box's network; true when it is on Wi-Fi or a wired network. */
    public static boolean queryWifiState(LoginHandle handle) {
        return queryNetwork(handle) && networkInfo.emMode == 1;
    }

    /** Reads the box's network; true when the read succeeded (networkInfo.emMode 2 is the SIM). */
    public static boolean querySimState(LoginHandle handle) {
        return queryNetwork(handle);
    }

    private static boolean queryNetwork(LoginHandle handle) {
        NET_DEV_NETWORK_INFO info = new NET_DEV_NETWORK_INFO();
        if (handle == null || !INetSDK.QueryDevState(handle.handle, STATE_NETWORK, info, WAIT_TIME)) {
            return false;
        }
        networkInfo = info;
        return true;
    }

    /** Reads the box's batteries; true when it has at least one. */
    public static boolean queryPowerState(LoginHandle handle) {
        NET_POWER_STATUS info = new NET_POWER_STATUS();
        if (handle == null || !INetSDK.QueryDevState(handle.handle, STATE_POWER, info, WAIT_TIME)) {
            return false;
        }
        powerInfo = info;
        return info.nBatteryNum > 0 && info.stuBatteries != null && info.stuBatteries.length > 0;
    }

    /** Ends a refresh of the box's states: the SMS settings are read again when next needed. */
    public static void finishStateQuery(LoginHandle handle) {
        mmsConfigs = null;
    }

    /** Reads the box's SMS settings into mmsConfigs. */
    public static boolean loadMmsConfig(LoginHandle handle) {
        SDKDEV_MMS_CFG cfg = new SDKDEV_MMS_CFG();
        if (handle == null || !INetSDK.GetConfig(handle.handle, CONFIG_MMS, -1, cfg, WAIT_TIME, null)) {
            return false;
        }
        mmsConfigs = new SDKDEV_MMS_CFG[]{cfg};
        return true;
    }

    /** Adds a receiver (a zero-padded 32-byte number) to the box's SMS settings and writes them. */
    public static boolean setContactList(LoginHandle handle, byte[] receiver) {
        if ((mmsConfigs == null || mmsConfigs.length == 0) && !loadMmsConfig(handle)) {
            return false;
        }
        SDKDEV_MMS_CFG cfg = mmsConfigs[0];
        if (cfg.dwReceiverNum >= cfg.SZReceiver.length) {
            return false;
        }
        System.arraycopy(receiver, 0, cfg.SZReceiver[cfg.dwReceiverNum], 0,
                Math.min(receiver.length, cfg.SZReceiver[cfg.dwReceiverNum].length));
        cfg.dwReceiverNum++;
        if (!INetSDK.SetConfig(handle.handle, CONFIG_MMS, -1, cfg, WAIT_TIME, null, null)) {
            cfg.dwReceiverNum--;
            return false;
        }
        return true;
    }

    /**
     * The serial number in a scanned part code: the letters and digits after "SN:" when the code
     * has that field, else the whole code trimmed.
     */
    public static String parseScanResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        int start = result.indexOf("SN:");
        if (start < 0) {
            return result.trim();
        }
        start += "SN:".length();
        int end = start;
        while (end < result.length() && Character.isLetterOrDigit(result.charAt(end))) {
            end++;
        }
        return result.substring(start, end);
    }

    /** The alarm box events that a push subscription asks for, each on all channels (null). */
    public static HashMap<String, ArrayList<Integer>> getChannelMap() {
        HashMap<String, ArrayList<Integer>> map = new HashMap<>();
        map.put("AlarmLocal", null);
        map.put("AlarmBoxAlarm", null);
        map.put("SceneChange", null);
        map.put("BatteryLowPower", null);
        return map;
    }
}
