/*
 * Builds the push-registration requests that tell a logged-in device where to send alarm
 * notifications for this app, and sends them through DeviceCapsSource. getRegisterId wraps the
 * phone's push way and token into a small JSON string. The startPushAlarm variants unpack that
 * JSON again, fill an IN_PushAlarm, and pick the push server address from device capabilities and
 * from whether the way is "hw". The create*PushMap helpers build the event-name-to-parameter maps
 * placed in mapPushList; in the first startPushAlarm variant an empty map leads to a delete
 * instead of an add. One lazily created instance is shared, and the API key is read once when the
 * class loads.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.provider3.ProviderHub;
import sdk.push.caps.DeviceCapsSource;

public class PushRegistrar {
    private static PushRegistrar instance;
    /**
     * Assigned in the static block from OEMMoudle and sent as strDeveloperEmail unless the "hw"
     * way replaces it.
     */
    private static final String apiKey;
    private static final boolean TEST = false;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static PushRegistrar getInstance() {
        if (instance == null) {
            instance = new PushRegistrar();
        }
        return instance;
    }

    /**
     * Gives {"way":"hw","token":...} only when the way is "hw" and its token is non-empty. In
     * every other case, including an empty "google" token or an unknown way, it falls back to the
     * "google" JSON. It returns "" only when JSON building throws.
     */
    public String getRegisterId(Context context) {
        try {
            if (ProviderHub.getAppProvider().getPushWay(context).equalsIgnoreCase("google")) {
                if (!ProviderHub.getAppProvider().getGoogleToken().equals(""))
                {
                    LogHelper.d("blue", "getRegisterID google = " + new JSONObject()
                            .put("way", "google")
                            .put("token", ProviderHub.getAppProvider().getGoogleToken())
                            .toString(), null);
                    return new JSONObject().put("way", "google").put("token", ProviderHub.getAppProvider().getGoogleToken()).toString();
                }
            }
            else if (ProviderHub.getAppProvider().getPushWay(context).equalsIgnoreCase("hw")) {
                if (!ProviderHub.getAppProvider().getHuaweiToken(context).equals("")) {
                    LogHelper.d("blue", "getRegisterID hw = " + new JSONObject()
                            .put("way", "hw")
                            .put("token", ProviderHub.getAppProvider().getHuaweiToken(context))
                            .toString(), null);
                    return new JSONObject()
                            .put("way", "hw")
                            .put("token", ProviderHub.getAppProvider().getHuaweiToken(context))
                            .toString();
                }
            }
            LogHelper.d("blue", "getRegisterID google = " + new JSONObject()
                    .put("way", "google")
                    .put("token", ProviderHub.getAppProvider().getGoogleToken())
                    .toString(), null);
            return new JSONObject().put("way", "google").put("token", ProviderHub.getAppProvider().getGoogleToken()).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * One key, CallNoAnswered, with the single parameter 0.
     */
    public HashMap<String, ArrayList<Integer>> createNoAnswerPushMap() {
        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(0);
        map.put("CallNoAnswered", list);
        return map;
    }

    /**
     * time must parse as an int or this throws NumberFormatException. Both keys share one list
     * instance, so "30" gives [30] under each, and changing one list changes the other.
     */
    public HashMap<String, ArrayList<Integer>> createNoAnswerPushMap(String time) {
        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(Integer.parseInt(time));
        map.put("CallNoAnswered", list);
        map.put("IgnoreInvite", list);
        return map;
    }

    /**
     * CallNoAnswered maps to [0]; ProfileAlarmTransmit and IgnoreInvite are present with null
     * lists.
     */
    public HashMap<String, ArrayList<Integer>> createDefaultPushMap() {
        HashMap<String, ArrayList<Integer>> map = createNoAnswerPushMap();
        map.put("ProfileAlarmTransmit", null);
        map.put("IgnoreInvite", null);
        return map;
    }

    /**
     * Same as createNoAnswerPushMap(time) with ProfileAlarmTransmit added under a null list.
     */
    public HashMap<String, ArrayList<Integer>> createPushMap(String time) {
        HashMap<String, ArrayList<Integer>> map = createNoAnswerPushMap(time);
        map.put("ProfileAlarmTransmit", null);
        return map;
    }

    static {
        // Runs once at class load, so later changes to OEMMoudle's key are not picked up.
        apiKey = OEMMoudle.instance().getApiKey();
    }

    /**
     * Protocol-1 registration. The device's capability flags decide whether to delete, enable and
     * add, or write a push config.
     */
    public boolean startPushAlarm(final long loginHandle, final String receiver, final long period, final HashMap<String, ArrayList<Integer>> creator, String strDevID, String strDevName, SDK_TSECT[][] eventPushTime, HashMap<Integer, ArrayList<FaceDBInfo>> faceDBList) {
        LogUtil.i("info", "startPushAlarm=" + receiver);
        IN_PushAlarm alarm = new IN_PushAlarm();
        alarm.nProtocolVersion = 1;
        // Holds the raw receiver until the JSON parse below succeeds. If parsing fails it stays
        // raw and push stays "", so the "hw" branch is skipped.
        alarm.strRegisterId = receiver;
        alarm.strDeveloperEmail = PushRegistrar.apiKey;
        alarm.strDeveloperPassword = null;
        // Starts at the public FCM send endpoint; the checks below may replace it with the relay
        // address.
        alarm.strPushServerAddress = "https://fcm.googleapis.com/fcm/send";
        alarm.strPushServerAddressMain = "https://fcm.googleapis.com/fcm/send";
        alarm.nPeriodOfValidity = period;
        alarm.mapPushList = creator;
        alarm.strDevID = strDevID;
        alarm.strDevName = strDevName;
        if (eventPushTime != null) {
            alarm.stuAllEventPushTime = eventPushTime;
        }
        if (faceDBList != null) {
            alarm.mapFaceDBList = faceDBList;
        }
        String push = "";
        try {
            JSONObject json = new JSONObject(receiver);
            push = json.getString("way");
            alarm.strRegisterId = json.getString("token");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Only indices 0 to 3 are read. 0 and 1 together gate the enable-and-add path, 2 gates
        // deletion, and a false 3 switches to the relay address.
        final boolean[] capabilities = DeviceCapsSource.getInstance().getPushCaps(loginHandle);
        LogHelper.i("info", "1-" + capabilities[0] + "-" + capabilities[1] + "-" + capabilities[2] + "-" + capabilities[3] + "-" + INetSDK.GetLastError(), null);
        if (!capabilities[3]) {
            if (PushRegistrar.TEST) {
                alarm.strPushServerAddress = "https://relay-staging.example/fcm/send/YOUR_APP_ID";
                alarm.strPushServerAddressMain = "https://relay-staging.example/fcm/send/YOUR_APP_ID";
            }
            else {
                alarm.strPushServerAddress = "https://relay.example/fcm/send";
                alarm.strPushServerAddressMain = "https://relay.example/fcm/send";
            }
        }
        // For the "hw" way, the developer field becomes one of two fixed markers chosen by
        // isPad(), and the address becomes the relay address plus "/" and an id from OEMMoudle.
        // This overrides the capability-based choice above.
        if (push.equalsIgnoreCase("hw")) {
            alarm.strDeveloperEmail = ProviderHub.getCompatibleProvider().isPad() ? "HUAWEI_PUSH_APPID_CHECK_PAD" : "HUAWEI_PUSH_APPID_CHECK";
            if (PushRegistrar.TEST) {
                alarm.strPushServerAddress = "https://relay-staging.example/fcm/send/YOUR_APP_ID";
                alarm.strPushServerAddressMain = "https://relay-staging.example/fcm/send/YOUR_APP_ID";
            }
            else {
                String id = "/" + OEMMoudle.instance().getHuaweiID();
                LogHelper.d("blue", "startPushAlarm hwid = " + id, null);
                alarm.strPushServerAddress = "https://relay.example/fcm/send" + id;
                alarm.strPushServerAddressMain = "https://relay.example/fcm/send" + id;
            }
        }
        // An empty map with cap[2] deletes and returns that result. A non-empty map with cap[0]
        // and cap[1] enables, then adds, returning false if enabling fails. Every other case,
        // including an empty map without cap[2], falls to setPushConfig, where 0 means success.
        if (creator.isEmpty()) {
            if (capabilities[2]) {
                boolean success = DeviceCapsSource.getInstance().delNotification(loginHandle, alarm);
                LogHelper.i("info", "4-" + success + "-" + INetSDK.GetLastError(), null);
                return success;
            }
        }
        else if (capabilities[0] && capabilities[1]) {
            final boolean flag = DeviceCapsSource.getInstance().enablePush(loginHandle, true);
            LogHelper.i("info", "2-" + flag + "-" + INetSDK.GetLastError(), null);
            if (flag) {
                boolean success = DeviceCapsSource.getInstance().addNotification(loginHandle, alarm);
                LogHelper.i("info", "3-" + success + "-" + INetSDK.GetLastError(), null);
                return success;
            }
            return false;
        }
        return DeviceCapsSource.getInstance().setPushConfig(loginHandle, alarm) == 0;
    }

    /** The protocol 2 (config) subscription, under the name the subscription manager uses. */
    public boolean startPushAlarmCfg(long loginHandle, String receiver, String appId, long period, HashMap<String, ArrayList<Integer>> creator, String strDevID, String strDevName, int channelid) {
        // Forwards to the protocol-2 overload with the same argument order.
        return startPushAlarm(loginHandle, receiver, appId, period, creator, strDevID, strDevName, channelid);
    }

    /**
     * Protocol-2 registration, always written through setPushConfig whatever the capability flags
     * are. The config name is token + "+" + appId, for example token "abc" with appId "7" gives
     * "abc+7". If the receiver is not valid JSON, the raw receiver is used instead.
     */
    public boolean startPushAlarm(final long loginHandle, final String receiver,final String appId, final long period, final HashMap<String, ArrayList<Integer>> creator,String strDevID, String strDevName, int channelid) {
        LogUtil.i("info", "startPushAlarmCfg=" + receiver);
        IN_PushAlarm alarm = new IN_PushAlarm();
        alarm.strConfigName = receiver + "+" + appId;
        alarm.nProtocolVersion = 2;
        alarm.strRegisterId = receiver;
        alarm.strDeveloperEmail = PushRegistrar.apiKey;
        alarm.strDeveloperPassword = null;
        alarm.strPushServerAddress = "https://fcm.googleapis.com/fcm/send";
        alarm.strPushServerAddressMain = "https://fcm.googleapis.com/fcm/send";
        alarm.nPeriodOfValidity = period;
        alarm.mapPushList = creator;
        alarm.strDevID = strDevID;
        alarm.strDevName = strDevName;
        alarm.strAppID = appId;
        boolean success = false;
        String push = "";
        alarm.strNoAnsweredNumbers = "";
        try {
            JSONObject json = new JSONObject(receiver);
            push = json.getString("way");
            String token = json.getString("token");
            alarm.strConfigName = token + "+" + appId;
            alarm.strRegisterId = token;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Capabilities only pick the server address here; unlike protocol 1, they never choose
        // between add, delete and config.
        final boolean[] capabilities = DeviceCapsSource.getInstance().getPushCaps(loginHandle);
        LogHelper.i("info", "1-" + capabilities[0] + "-" + capabilities[1] + "-" + capabilities[2] + "-" + capabilities[3] + "-" + INetSDK.GetLastError(), null);
        if (!capabilities[3]) {
            if (PushRegistrar.TEST) {
                alarm.strPushServerAddress = "https://relay-staging.example/fcm/send/YOUR_APP_ID";
                alarm.strPushServerAddressMain = "https://relay-staging.example/fcm/send/YOUR_APP_ID";
            }
            else {
                alarm.strPushServerAddress = "https://relay.example/fcm/send";
                alarm.strPushServerAddressMain = "https://relay.example/fcm/send";
            }
        }
        if (push.equalsIgnoreCase("hw")) {
            alarm.strDeveloperEmail = ProviderHub.getCompatibleProvider().isPad() ? "HUAWEI_PUSH_APPID_CHECK_PAD" : "HUAWEI_PUSH_APPID_CHECK";
            if (PushRegistrar.TEST) {
                alarm.strPushServerAddress = "https://relay-staging.example/fcm/send/YOUR_APP_ID";
                alarm.strPushServerAddressMain = "https://relay-staging.example/fcm/send/YOUR_APP_ID";
            }
            else {
                String id = "/" + OEMMoudle.instance().getHuaweiID();
                LogHelper.d("blue", "startPushAlarmCfg hwid = " + id, null);
                alarm.strPushServerAddress = "https://relay.example/fcm/send" + id;
                alarm.strPushServerAddressMain = "https://relay.example/fcm/send" + id;
            }
        }

        // True only when setPushConfig returns 0.
        success = (DeviceCapsSource.getInstance().setPushConfig(loginHandle, alarm) == 0);
        return success;
    }

    /**
     * Takes a caller-filled IN_PushAlarm and changes it in place: address, config name, register
     * id and, for "hw", the developer field. Capabilities come from inParamList.RPCCaps instead of
     * a query to the device.
     */
    public boolean startPushAlarmRpc(long loginId, IN_PushAlarm inParamList) {
        LogUtil.i("blue", "startPushAlarmPRC=" + inParamList.strRegisterId);
        boolean success = false;
        inParamList.strPushServerAddress = "https://fcm.googleapis.com/fcm/send";
        inParamList.strPushServerAddressMain = "https://fcm.googleapis.com/fcm/send";

        String push = "";
        try {
            JSONObject json = new JSONObject(inParamList.strRegisterId);
            push = json.getString("way");
            String token = json.getString("token");
            inParamList.strConfigName = token + "+" + inParamList.strAppID;
            inParamList.strRegisterId = token;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        LogHelper.i("blue", "inParam.RPCCaps.bEnablePush =" + inParamList.RPCCaps.bEnablePush + "inParam.RPCCaps.bAddNotification = " + inParamList.RPCCaps.bAddNotification
                   + "inParam.RPCCaps.bDelNotification = " + inParamList.RPCCaps.bDelNotification + "inParam.RPCCaps.bSupportPriority = "
                   + inParamList.RPCCaps.bSupportPriority + "inParam.RPCCaps.bPushEventSchedule = " + inParamList.RPCCaps.bPushEventSchedule, null);

        // bSupportPriority plays the role that capabilities[3] plays in the other variants: when
        // it is false, the relay address replaces FCM.
        if (!inParamList.RPCCaps.bSupportPriority) {
            if (PushRegistrar.TEST) {
                inParamList.strPushServerAddress = "https://relay-staging.example/fcm/send/YOUR_APP_ID";
                inParamList.strPushServerAddressMain = "https://relay-staging.example/fcm/send/YOUR_APP_ID";
            }
            else {
                inParamList.strPushServerAddress = "https://relay.example/fcm/send";
                inParamList.strPushServerAddressMain = "https://relay.example/fcm/send";
            }
        }
        if (push.equalsIgnoreCase("hw")) {
            inParamList.strDeveloperEmail = ProviderHub.getCompatibleProvider().isPad() ? "HUAWEI_PUSH_APPID_CHECK_PAD" : "HUAWEI_PUSH_APPID_CHECK";
            if (PushRegistrar.TEST) {
                inParamList.strPushServerAddress = "https://relay-staging.example/fcm/send/YOUR_APP_ID";
                inParamList.strPushServerAddressMain = "https://relay-staging.example/fcm/send/YOUR_APP_ID";
            }
            else {
                String id = "/" + OEMMoudle.instance().getHuaweiID();
                LogHelper.d("blue", "startPushAlarmCfg hwid = " + id, null);
                inParamList.strPushServerAddress = "https://relay.example/fcm/send" + id;
                inParamList.strPushServerAddressMain = "https://relay.example/fcm/send" + id;
            }
        }

        // An empty map deletes only when bDelNotification is set, and otherwise returns false. A
        // non-empty map enables push when supported, returning false if that fails, and then adds
        // only when bAddNotification is set; without that flag the result stays false.
        if (inParamList.mapPushList.isEmpty()) {
            if (inParamList.RPCCaps.bDelNotification) {
                success = DeviceCapsSource.getInstance().delNotification(loginId, inParamList);
                LogHelper.i("blue", "delNotification = " + success + "-" + INetSDK.GetLastError(), null);
            }
        }
        else {
            if (inParamList.RPCCaps.bEnablePush) {
                boolean flag = DeviceCapsSource.getInstance().enablePush(loginId, true);
                LogHelper.i("blue", "enablePush = " + flag + "-" + INetSDK.GetLastError(), null);
                if (!flag) {
                    return false;
                }
            }
            if (inParamList.RPCCaps.bAddNotification) {
                success = DeviceCapsSource.getInstance().addNotification(loginId, inParamList);
                LogHelper.i("blue", "addNotification = " + success + "-" + INetSDK.GetLastError(), null);
            }

        }
        return success;
    }

}
