package sdk.push.caps;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_FIND_GROUP_INFO;
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY_DEL;
import com.company.NetSDK.NET_OUT_DELETECFG;
import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads a logged-in device's mobile push capabilities (which subscription calls it takes), and
 * makes those calls: the push registration of this phone added, removed or set by config, and
 * the device's facts that a subscription needs (VTO short number, face libraries, abilities).
 */
public class DeviceCapsSource {
    private static final DeviceCapsSource INSTANCE = new DeviceCapsSource();

    private static final int WAIT_TIME = 5000;

    public static DeviceCapsSource getCapsManager() {
        return INSTANCE;
    }

    public static DeviceCapsSource getInstance() {
        return INSTANCE;
    }

    public static DeviceCapsSource instance() {
        return INSTANCE;
    }

    /**
     * The device's push capabilities; all flags false when the device doesn't answer, so the
     * callers fall back to the config-based subscription.
     */
    public NET_OUT_GET_MOBILE_PUSHER_CAPS getCaps(long loginHandle) {
        NET_OUT_GET_MOBILE_PUSHER_CAPS out = new NET_OUT_GET_MOBILE_PUSHER_CAPS();
        if (!INetSDK.GetMobilePusherCaps(loginHandle, new NET_IN_GET_MOBILE_PUSHER_CAPS(), out, WAIT_TIME)) {
            return new NET_OUT_GET_MOBILE_PUSHER_CAPS();
        }
        return out;
    }

    public NET_OUT_GET_MOBILE_PUSHER_CAPS getMobilePusherCaps(long loginHandle) {
        return getCaps(loginHandle);
    }

    /**
     * The capabilities as the protocol 1 subscription reads them: [0] push can be enabled, [1]
     * notifications can be added, [2] removed, [3] the device takes the newer push protocol (the
     * others go through the relay server).
     */
    public boolean[] getPushCaps(long loginHandle) {
        NET_OUT_GET_MOBILE_PUSHER_CAPS caps = getCaps(loginHandle);
        return new boolean[]{caps.bEnablePush, caps.bAddNotification, caps.bDelNotification, caps.bSupportPriority};
    }

    private static void put(String text, byte[] field) {
        if (text != null) {
            byte[] b = text.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(b, 0, field, 0, Math.min(b.length, field.length - 1));
        }
    }

    /** Writes a setting of the device from the object's JSON. */
    private static boolean writeConfig(long loginHandle, String command, Object value) {
        char[] buf = new char[64 * 1024];
        return INetSDK.PacketData(command, value, buf, buf.length)
                && INetSDK.SetNewDevConfig(loginHandle, command, -1, buf, buf.length, 0, 0, WAIT_TIME);
    }

    /** Switches the device's mobile push on or off. */
    public boolean enablePush(long loginHandle, boolean enable) {
        JSONObject config = new JSONObject();
        try {
            config.put("Enable", enable);
        } catch (JSONException e) {
            return false;
        }
        char[] buf = new char[256];
        String json = config.toString();
        json.getChars(0, json.length(), buf, 0);
        return INetSDK.SetNewDevConfig(loginHandle, "MobilePushNotification", -1, buf, buf.length, 0, 0, WAIT_TIME);
    }

    /** Registers this phone (alarm.strRegisterId) as a push target of the device. */
    public boolean addNotification(long loginHandle, IN_PushAlarm alarm) {
        NET_MOBILE_PUSH_NOTIFY notify = new NET_MOBILE_PUSH_NOTIFY(0);
        put(alarm.strRegisterId, notify.szRegisterID);
        put(alarm.strDevID, notify.szDevID);
        put(alarm.strDevName, notify.szDevName);
        put(alarm.strPushServerAddress, notify.szPushServerAddr);
        put(alarm.strPushServerAddressMain, notify.stuPushServerMain.szAddress);
        notify.nPeriodOfValidity = (int) alarm.nPeriodOfValidity;
        return INetSDK.SetMobileSubscribe(loginHandle, notify, 0, 0, WAIT_TIME);
    }

    /** Removes this phone's push registration from the device. */
    public boolean delNotification(long loginHandle, IN_PushAlarm alarm) {
        return removeRegistration(loginHandle, alarm.strRegisterId);
    }

    public boolean stopPushAlarm(long loginHandle, IN_PushAlarmStop stop) {
        return removeRegistration(loginHandle, stop.strRegisterID);
    }

    private static boolean removeRegistration(long loginHandle, String registerId) {
        NET_MOBILE_PUSH_NOTIFY_DEL del = new NET_MOBILE_PUSH_NOTIFY_DEL();
        put(registerId, del.szRegisterID);
        return INetSDK.DelMobileSubscribe(loginHandle, del, new NET_OUT_DELETECFG(), WAIT_TIME);
    }

    /**
     * The protocol 2 subscription: the whole registration (events and channels, time sections)
     * written as the device's push config under its config name. 0 when the device took it,
     * else the SDK's error.
     */
    public int setPushConfig(long loginHandle, IN_PushAlarm alarm) {
        String name = alarm.strConfigName == null ? alarm.strRegisterId : alarm.strConfigName;
        return writeConfig(loginHandle, "MobilePushNotificationCfg." + name, alarm) ? 0 : INetSDK.GetLastError();
    }

    /** The VTO's short number (the number a call to it is made with); "" when it has none. */
    public String getVtoShortNumber(long loginHandle) {
        char[] buf = new char[1024];
        if (!INetSDK.QueryNewSystemInfo(loginHandle, "VideoTalkPhone.getShortNumber", 0, buf, 0, WAIT_TIME)) {
            return "";
        }
        try {
            return new JSONObject(new String(buf).trim()).optString("ShortNumber", "");
        } catch (JSONException e) {
            return "";
        }
    }

    /** Whether any of the device's channels has the analysis ability (e.g. "FaceComparision"). */
    public boolean isSupportAbility(long loginHandle, int channelCount, String ability) {
        char[] buf = new char[8 * 1024];
        for (int channel = 0; channel < Math.max(channelCount, 1); channel++) {
            if (INetSDK.QueryNewSystemInfo(loginHandle, "devVideoAnalyse.getCaps", channel, buf, 0, WAIT_TIME)
                    && new String(buf).contains("\"" + ability + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** Reads the device's face libraries into groups. */
    public boolean findFaceGroups(long loginHandle, NET_OUT_FIND_GROUP_INFO groups) {
        return INetSDK.FindGroupInfo(loginHandle, new NET_IN_FIND_GROUP_INFO(), groups, WAIT_TIME);
    }
}
