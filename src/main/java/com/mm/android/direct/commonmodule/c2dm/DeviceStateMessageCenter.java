/*
 * Handles device online/offline pushes sent as JSON. handleMessage passes the text to
 * parseMessage, which reads device id, channel and source, fills a UniAlarmMessageInfo from
 * optional fields, updates the device's online state through the device provider, posts an
 * online/offline event on the default EventBus and shows a system notification for offline
 * messages. updateDeviceStatus uses the device's channel count to decide whether a change applies
 * and may start a background sync. One shared instance is created lazily.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.util.AppUtils;
import app.provider3.ProviderHub;

public class DeviceStateMessageCenter implements PushMessageHandler {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DeviceStateMessageCenter instance;

    public static DeviceStateMessageCenter getInstance(){
        if(instance == null){
            synchronized (DeviceStateMessageCenter.class){
                if(instance == null){
                    instance = new DeviceStateMessageCenter();
                }
            }
        }
        return instance;
    }

    public void handleMessage(Context context, String message, int... args) {
        parseMessage(context, message);
    }

    /**
     * The alert's only text is the device id; tapping it sends broadcast "push_alarm" with
     * msg=alarm to the fixed AlarmReceiver component.
     */
    private void showOfflineNotification(Context context, Bundle bundle) {
        String deviceId = bundle.getString("deviceId");
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context).setTicker("offline")
                .setDefaults(Notification.DEFAULT_SOUND).setVibrate(new long[] { 100L, 250L, 100L, 500L }).setAutoCancel(true);
        builder.setSmallIcon(R.drawable.small_base_icon);
        Intent intent = new Intent("push_alarm");
        intent.setComponent(new ComponentName("com.mm.android.direct.gdmssphone", "com.mm.android.base.devicemain.AlarmReceiver"));
        intent.putExtra("msg","alarm");
        Notification notification = builder.setContentIntent(PendingIntent.getBroadcast(context,0, intent, PendingIntent.FLAG_IMMUTABLE)).setContentTitle("offline").setContentText(deviceId).build();
        // Notification channels exist from API 26. The notification is rebuilt so it carries the
        // channel id.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            notificationManager.createNotificationChannel(new NotificationChannel(AppUtils.getAppName(context) + "Alarm", AppUtils.getAppName(context) + "Alarm", NotificationManager.IMPORTANCE_HIGH));

            notification = builder.setChannelId(AppUtils.getAppName(context) + "Alarm").build();
        }
        // The id is constant per app, so a new offline notification replaces the previous one
        // instead of stacking.
        notificationManager.notify(AppUtils.getAppTitleRes(context), notification);
    }

    /**
     * Returns null on every path; its work is side effects. Any JSON or number parse failure, such
     * as a non-numeric msgId, lands in the catch and only prints the trace, leaving earlier
     * updates and events in place.
     */
    protected UniMessageInfo parseMessage(Context context, String message) {
        LogUtil.d("DeviceStateMessageCenter", "parseMessage is enter msg:" + message);
        JSONObject json = null;
        try {
            json = new JSONObject(message);
            String msgType = json.optString("msgType");
            String deviceId = "";
            int channelId = -1;
            int fromAp;
            // A message is from an AP when msgSource equals the AP name of MsgSourceType, ignoring
            // case.
            if ((json.has("msgSource")) && (AppNotificationTag.MsgSourceType.AP.name().equalsIgnoreCase(json.getString("msgSource")))) {
                fromAp = 1;
            } else {
                fromAp = 0;
            }
            if (json.has("msgDeviceId")) {
                deviceId = json.getString("msgDeviceId");
            }
            if (json.has("msgChannelId")) {
                // channelId stays -1 when the key is absent or the source is an AP; that -1 lets
                // updateDeviceStatus apply the state to devices with several channels.
                if (fromAp == 0) {
                    channelId = Integer.parseInt(json.getString("msgChannelId"));
                } else {
                    json.getString("msgChannelId");
                }
            }
            // Messages without a device id are ignored; those with one but no msgId are dropped
            // before anything is updated.
            if (!TextUtils.isEmpty(deviceId)) {
                if (!json.has("msgId")) {
                    return null;
                }
                UniAlarmMessageInfo alarmInfo = new UniAlarmMessageInfo();
                alarmInfo.setDeviceId(deviceId);
                if (json.has("msgType")) {
                    alarmInfo.setAlarmMessageType(json.getString("msgType"));
                }
                if (json.has("msgId")) {
                    alarmInfo.setId(Long.valueOf(Long.parseLong(json.getString("msgId"))));
                }
                if (json.has("msgDeviceTime")) {
                    SimpleDateFormat dateFormat = TimeUtils.getDateFormatWithUS( "yyyy-MM-dd HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // msgDeviceTime is in seconds: multiplied by 1000 (e.g. "90" gives 90000 ms),
                    // formatted as UTC text and parsed back by TimeUtils.stringToDate for the
                    // stored time.
                    alarmInfo.setTime(TimeUtils.stringToDate(dateFormat.format(new Date(Long.valueOf(json.getString("msgDeviceTime")).longValue() * 1000L)),"yyyy-MM-dd HH:mm:ss").getTime());
                }
                if (json.has("alert")) {
                    alarmInfo.setHasAlert(json.has("alert"));
                    JSONObject alertJson = json.getJSONObject("alert");
                    if (alertJson.has("launch-image")) {
                        alarmInfo.setAlertLaunchImage(alertJson.getString("launch-image"));
                    }
                    if (alertJson.has("body")) {
                        alarmInfo.setAlertBody(alertJson.getString("body"));
                    }
                }
                // An AP offline message sets the device offline directly, since online is false
                // here, skipping the channel-count check.
                if ((fromAp != 0) && ("offline".equalsIgnoreCase(msgType))) {
                    boolean online = "online".equalsIgnoreCase(msgType);
                    ProviderHub.getDeviceProvider().updateOnlineState(deviceId,String.valueOf(online));
                } else if (isStatusMessage(msgType)) {
                    updateDeviceStatus(deviceId, msgType, channelId, json.toString());
                }
                // isOnlineStr is "true" only for online, so any other type, unknown ones included,
                // reports "false".
                boolean isOnline = "online".equalsIgnoreCase(msgType);
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                bundle.putString("isOnlineStr", String.valueOf(isOnline));
                DMSSCommonEvent deviceOnlineStateEvent = new DMSSCommonEvent(DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION);
                deviceOnlineStateEvent.setBundle(bundle);

                EventBus.getDefault().post(deviceOnlineStateEvent);

                // Case-sensitive, unlike the checks above, so only lowercase "offline" shows a
                // notification.
                if(("offline").equals(msgType)){
                    showOfflineNotification(context, bundle);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isStatusMessage(String msgType) {
        return ("offline".equalsIgnoreCase(msgType)) || ("online".equalsIgnoreCase(msgType));
    }

    private void updateDeviceStatus(String deviceId, String msgType, int channelId, String rawMessage) {
        // With 0 or 1 channels any online/offline message sets the state; with more, only a
        // message with channelId -1 does, and it also starts a background sync; a message for one
        // channel of a multi-channel device changes nothing.
        int channelCount = ProviderHub.getDeviceProvider().getDevice(deviceId).getChannelCount();
        if (("online".equalsIgnoreCase(msgType)) || ("offline".equalsIgnoreCase(msgType))) {
            if ((channelCount == 1) || (channelCount == 0)) {
                boolean online = "online".equalsIgnoreCase(msgType);
                ProviderHub.getDeviceProvider().updateOnlineState(deviceId, String.valueOf(online));
            } else if ((channelId == -1) && (("online".equalsIgnoreCase(msgType)) || ("offline".equalsIgnoreCase(msgType)))) {
                boolean online = "online".equalsIgnoreCase(msgType);
                ProviderHub.getDeviceProvider().updateOnlineState(deviceId,String.valueOf(online));
                notifyStatusAsync(deviceId, String.valueOf(online));
            }
        }
    }

    /**
     * A new thread per call, so push handling does not wait for syncOnlineState.
     */
    private void notifyStatusAsync(final String deviceId, final String online) {
        new Thread(new Runnable() {
            public void run() {
                ProviderHub.getDeviceProvider().syncOnlineState(deviceId, online);
            }
        }).start();
    }
}
