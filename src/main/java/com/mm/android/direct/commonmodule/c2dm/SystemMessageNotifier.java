/*
 * Recognizes system-sourced remote messages and shows them as notifications. isSystemMessage
 * checks only the data map of a Firebase RemoteMessage. showSystemNotification takes a JSON string
 * with msgType, content and msgId, posts a new-system-message event on EventBus, and posts a
 * notification whose tap opens the main activity with that msgId. Both methods are static and keep
 * no state.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;

import java.util.Map;

import app.util.AppUtils;
import app.provider3.ProviderHub;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageNotifier {
    public static boolean isSystemMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        // An empty data map is never a system message; otherwise msgSource must equal the SYSTEM
        // enum name, ignoring case.
        if (data.size() == 0) {
            return false;
        }

        if (data.containsKey("msgSource") && AppNotificationTag.MsgSourceType.SYSTEM.name().equalsIgnoreCase(data.get("msgSource"))) {
            return true;
        }

        return false;
    }

    public static void showSystemNotification(Context context, String message) {
        try {
            // The event goes out before the JSON is parsed, so subscribers hear of a new system
            // message even when parsing then fails and no notification appears.
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_system_message"));

            JSONObject jsonObj = new JSONObject(message);
            // getString throws when msgType, content or msgId is missing; the catch then only
            // prints the error.
            String title = jsonObj.getString("msgType");
            String content = jsonObj.getString("content");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder NotificationBuilder = new Notification.Builder(context);
            NotificationBuilder.setTicker(title).setDefaults(Notification.DEFAULT_SOUND)
                    .setVibrate(new long[]{100, 250, 100, 500}).setAutoCancel(true);
            NotificationBuilder.setSmallIcon(R.drawable.small_base_icon);

            Intent intent = new Intent();
            intent.putExtra("sys_push_real", true);
            intent.putExtra("msgId", jsonObj.getString("msgId"));

            intent.setClass(context, ProviderHub.getDmssCompatibleProvider().getMainActivityClass());
            // Request code 0 with the same target class matches an earlier PendingIntent, whose
            // msgId extra is replaced with the current one.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = NotificationBuilder.setContentIntent(pIntent)
                    .setContentTitle(title)
                    .setContentText(content)
                    .build();

            String channelId;
            // From API 26 the notification is rebuilt on the app name plus "Alarm" channel, the
            // same id PushAlarmHandler uses for plain alarms, created here with high importance.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                channelId = AppUtils.getAppName(context) + "Alarm";
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        channelId, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                notification = NotificationBuilder.setChannelId(channelId).build();
            }

            // The notification id comes from getAppTitleRes, as in PushAlarmHandler, so a system
            // message can replace an alarm notification with an equal id and the reverse.
            notificationManager.notify(AppUtils.getAppTitleRes(context), notification);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
