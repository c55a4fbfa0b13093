/*
 * Receives Firebase push messages and routes each one to a single group of handlers based on its
 * content. A non-empty k() string is parsed as JSON and tried in this order. A Google-wrapped msg
 * with :: fields goes to three alarm handlers; siren and light control types go to
 * SirenLightMessageHandler; upgrade and online or offline types go to their handlers; listed
 * numeric types get a notification of their own; anything else is rebuilt from cloud alarm fields.
 * Without that string, the data map is either shown as a system message or its msg entry goes to
 * the alarm handlers. Alarm handler calls are followed by DBHelper.close in a finally block.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.buss.task.DeviceListTask;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;

import app.util.AppUtils;
import app.provider3.ProviderHub;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push message receiver.
 * 
 * Receives push messages and dispatches them to the alarm, device state and system message handlers.
 */
public class ReceivePushMsgService extends FirebaseMessagingService {
	/**
	 * Created together with the service, so it is bound to the main thread's looper and posted
	 * work runs there rather than on the thread that delivers messages.
	 */
	public Handler handler = new Handler();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogHelper.i("C2DM", "onMessageReceived: ", null);
        if (remoteMessage == null) {
            return;
        }
        // A non-empty string here is parsed as JSON; otherwise the map from getData() is used.
        String strMsg = remoteMessage.k();
        if (strMsg != null && !"".equals(strMsg)) {
            try {

                LogHelper.i("C2DM", "C2DMReceiver message 2: " + strMsg, null);
                try {
                    JSONObject json = new JSONObject(strMsg);
                    if (json.has("msg") && json.has("from") && "google".equalsIgnoreCase(json.getString("from"))) {
                        String parsedMessage = json.getString("msg");
                        // A msg without :: yields one part and falls through to the checks below
                        // instead of returning.
                        String[] parts = parsedMessage.split("::");
                        if (parts.length > 1) {
                            try {
                                // The same text goes to all three handlers in this order. An
                                // exception from one skips the remaining handlers, but it is
                                // caught and logged.
                                AlarmPushHandler.getInstance().handleMessage(getApplicationContext(), parsedMessage);
                                PushAlarmHandler.getInstance().handleMessage(getApplicationContext(), parsedMessage);
                                AlarmBoxDataCenter.getInstance().handleMessage(getApplicationContext(), parsedMessage);
                            } catch (Exception e) {
                                LogHelper.i("C2DM", "deal push message error", null);
                                e.printStackTrace();
                            } finally {
                                // Closed here, and again by the outer finally when the return
                                // below runs.
                                DBHelper.instance().close();
                            }

                            return;
                        }
                    }
                    // Runs before the msgType checks, so a siren or light control type never
                    // reaches them.
                    if (handleAlarmControlMessage(json, strMsg)) {
                        return;
                    }

                    if (json.has("msgType")) {
                        String msgType = json.getString("msgType");
                        if ("upgrade_complete".equals(msgType) || "access_upgrade_complete".equals(msgType)) {
                            UpgradeMessageHandler.getInstance().handle(getApplicationContext(),strMsg);
                            return;
                        }else if("online".equals(msgType)||"offline".equals(msgType)){	//设备上下线
                        	DeviceStateMessageCenter.getInstance().handleMessage(getApplicationContext(), strMsg);
                            return;
                        } else if ("Storage".equals(msgType) || "whiteLightOff".equalsIgnoreCase(msgType)) {
                            return;
                        }
                    }
                    if (json.has("type")) {
                        // The listed types are handled only while a user token exists. Otherwise,
                        // or for any other type, processing falls through to the cloud alarm
                        // parsing below.
                        if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getUserToken())) {
                            String type = json.getString("type");
                            if ("70".equals(type) || "75".equals(type) || "76".equals(type) || "1000".equals(type) || "1001".equals(type)
                            || "1002".equals(type) || "1003".equals(type) || "1004".equals(type) || "1005".equals(type)) {
                                // A missing msgType, alert body or msgId throws JSONException,
                                // which is caught below, so no notification is shown.
                                String title = json.getString("msgType");
                                // Without an alert object the message is consumed and nothing is
                                // shown.
                                if (json.has("alert")) {
                                    JSONObject alert = json.getJSONObject("alert");
                                    String content = alert.getString("body");
                                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                                    Notification.Builder notificationBuilder = new Notification.Builder(this)

                                            .setTicker(title)
                                            .setDefaults(Notification.DEFAULT_SOUND)
                                            .setVibrate(new long[]{100, 250, 100, 500})
                                            .setAutoCancel(true);

                                    notificationBuilder.setSmallIcon(R.drawable.small_base_icon);        // 创建一个状态栏icon通知
                                    Intent intent = new Intent();
                                    intent.putExtra("sys_push", true);
                                    intent.putExtra("msgId", json.getString("msgId"));

                                    intent.setClass(this, ProviderHub.getCompatibleProvider().getMainActivityClass());        // 定义一个 PendingIntent，当用户点击通知时，启动一个 Activity
                                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending
                                    // intent while the target class stays the same, so its
                                    // sys_push and msgId extras are replaced by the newest
                                    // message.
                                    PendingIntent pi = PendingIntent.getActivity(this,
                                            0, // 请求码
                                            intent,  // 意图（Intent）
                                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                                    notificationBuilder.setContentIntent(pi);
                                    notificationBuilder.setContentTitle(title);// #Comment: 将 push消息发送的通知的标题设置成相应的标题

                                    notificationBuilder.setContentText(content);
                                    Notification notify = notificationBuilder.build();
                                    // From API 26 the notification is rebuilt on a high-importance
                                    // channel named app name plus Alarm, built the same way as in
                                    // AlarmBoxDataCenter.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                        NotificationChannel notificationChannel = new NotificationChannel(AppUtils.getAppName(this) + "Alarm", AppUtils.getAppName(this) + "Alarm",
                                                NotificationManager.IMPORTANCE_HIGH);
                                        manager.createNotificationChannel(notificationChannel);
                                        notify = notificationBuilder.setChannelId(AppUtils.getAppName(this) + "Alarm").build();
                                    }
                                    manager.notify(AppUtils.getAppTitleRes(this), notify);
                                    // The device list refresh is started on the main thread
                                    // through handler, using the stored username and user token.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String userName = ProviderHub.getApiAccountProvider().getUsername(3);
                                            String accountToken = ProviderHub.getUserProvider().getUserToken();
                                            DeviceListTask task = new DeviceListTask(ReceivePushMsgService.this, userName, accountToken, null);
                                            task.execute("");
                                        }
                                    });
                                    // Subscribers hear of a new personal message at once, without
                                    // waiting for the device list refresh to run.
                                    EventBus.getDefault().post(new UniMessageEvent("event_message_new_personal_message"));
                                }
                                return;
                            }
                        }
                    }

                    // Any other JSON is treated as a cloud alarm and rebuilt into the same
                    // ::-joined layout as the Google msg path. A missing field throws
                    // JSONException, which is caught below, and the message is dropped.
                    String strParsedMsg = json.getString("msgDeviceName") + "::"
                            + json.getString("msgDeviceId") + "::"
                            + json.getString("msgChannelId") + "::"
                            + json.getString("msgType") + "::"
                            + TimeUtils.long2String(json.getLong("msgDeviceTime"));
                    LogHelper.i("blue", "receive msgId =" + json.getString("msgId"), null);
                    DssConfigPreferencesUtils.getInstance(getApplicationContext()).setCloudMsgID(json.getString("msgId"));

                    // Each handler first receives the raw JSON through setMessage, then the
                    // rebuilt text; AlarmBoxDataCenter is not called on this path.
                    AlarmPushHandler.getInstance().setMessage(strMsg);
                    AlarmPushHandler.getInstance().handleMessage(getApplicationContext(), strParsedMsg);

                    PushAlarmHandler.getInstance().setMessage(strMsg);
                    PushAlarmHandler.getInstance().handleMessage(getApplicationContext(), strParsedMsg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                LogHelper.i("C2DM", "deal push message error2", null);
                e.printStackTrace();
            } finally {
                DBHelper.instance().close();
            }
        } else {
            // With no k() string the data map is used, and system messages are shown as a
            // notification built from the map's JSON form.
            if (SystemMessageNotifier.isSystemMessage(remoteMessage)) {
                LogHelper.i("C2DM", "remoteMessage.getData() -> " + new Gson().toJson(remoteMessage.getData()), null);
                SystemMessageNotifier.showSystemNotification(getApplicationContext(), new Gson().toJson(remoteMessage.getData()));
                return;
            }
            String parsedMessage = remoteMessage.getData().get("msg");
            // Otherwise only the msg entry matters; if it is missing or empty, handling ends
            // without closing DBHelper.
            if (parsedMessage == null || "".equals(parsedMessage)) {
                return;
            }
            try {
                LogHelper.i("C2DM", "C2DMReceiver message : " + parsedMessage, null);
                AlarmPushHandler.getInstance().handleMessage(getApplicationContext(), parsedMessage);
                PushAlarmHandler.getInstance().handleMessage(getApplicationContext(), parsedMessage);
                AlarmBoxDataCenter.getInstance().handleMessage(getApplicationContext(), parsedMessage);
            } catch (Exception e) {
                LogHelper.i("C2DM", "deal push message error", null);
                e.printStackTrace();
            } finally {
                DBHelper.instance().close();
            }
        }
    }

    private boolean handleAlarmControlMessage(JSONObject json, String msg) {
        // A missing msgType becomes empty text, which matches no enum constant name.
        String msgType = json.has("msgType") ? json.optString("msgType") : "";
        // The comparison ignores case, so SIRENON matches sirenOn.
        if (UniAlarmMessageType.whiteLightOn.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.whiteLightOff.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.sirenOn.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.sirenOff.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.searchLightOn.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.searchLightOff.name().equalsIgnoreCase(msgType)) {
            // Returning true tells onMessageReceived that the message is fully handled.
            SirenLightMessageHandler.getInstance().handle(getApplicationContext(), msg);
            return true;
        }
        return false;
    }
}
