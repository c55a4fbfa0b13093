/*
 * Turns alarm host and alarm box push text into stored messages and status bar notifications,
 * working as a lazily created singleton push handler. parseHolder splits the text into fields and
 * accepts it only for a known device of type 2 or 3 with alarms enabled. It may insert a Messages
 * row, then fills a PushMsgHolder, which showNotification and buildParsedMessage later read
 * through the inherited msgHolder. After notifying, it may reset the alarm notify mode, calls
 * every registered listener and posts a MessageReceiveEvent.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.message.MessageReceiveEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.AlarmPartDao;
import com.mm.db.Messages;
import com.mm.db.MessagesDao;
import com.mm.db.PushMsgHolder;

import app.util.AppUtils;
import app.provider3.ProviderHub;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmBoxDataCenter extends BasePushHandler {

    private static AlarmBoxDataCenter instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized AlarmBoxDataCenter getInstance() {
        if (instance == null) {
            instance = new AlarmBoxDataCenter();
        }
        return instance;
    }

    private AlarmBoxDataCenter() {
        LogHelper.d("C2DM", "AlarmBoxDataCenter()", null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void showNotification(Context context, String msg) {
        String alarmMessage = "";
        // parseHolder sets mMeans only for type 3 devices whose text carried JSON detail, so only
        // that case adds the area and zone numbers.
        if (msgHolder.mMeans != null) {
            alarmMessage = StringUtility.getAlarmStringByType(context, msgHolder.mStrAlarmType) + "    " + msgHolder.mStrDevName
                    + "    Area" + msgHolder.mAreaNo + "    Zone" + msgHolder.mZoneNo;
        } else if ("AlarmLocal".equals(msgHolder.mStrAlarmType)){
            alarmMessage = context.getString(R.string.push_type_alarmbox_invade) + "    " + msgHolder.mStrDevName;
        } else {
            alarmMessage = StringUtility.getAlarmStringByType(context, msgHolder.mStrAlarmType) + "    " + msgHolder.mStrDevName;
        }
        Device device = DeviceManager.instance().getDeviceByUID(msgHolder.mStrUID);
        String partName= "";
        // For type 2 devices a part name is looked up by device IP and channel. Integer.valueOf
        // throws NumberFormatException if the channel is not numeric.
        if (null != device && device.getType() == 2) {
            AlarmPart alarmPart = AlarmPartDao.getInstance()
                    .findPart(device.getIp(), Integer.valueOf(msgHolder.mStrChnNum));
            if (null != alarmPart) {
                partName = alarmPart.getName();
            }
        }

        if (!"".equals(partName) && !"null".equals(partName) && null != partName) {
            alarmMessage = alarmMessage + "-" + partName;
        }

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The vibration pattern waits 100 ms, vibrates for 250 ms, pauses for 100 ms, then
        // vibrates for 500 ms.
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setTicker(alarmMessage)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setVibrate(new long[]{100, 250, 100, 500})
                .setAutoCancel(true);

        notificationBuilder.setSmallIcon(R.drawable.small_base_icon);        // 创建一个状态栏icon通知
        Intent intent = new Intent();
        intent.putExtra("type", true);
        intent.putExtra("msg", msg);
        intent.putExtra("source", 10);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ProviderHub.getCompatibleProvider().getMainActivityClass());        // 定义一个 PendingIntent，当用户点击通知时，启动一个 Activity
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent while the target class
        // stays the same. A later alarm therefore replaces its extras, and older notifications
        // open with the newest msg.
        PendingIntent pi = PendingIntent.getActivity(context,
                0, // 请求码
                intent,  // 意图（Intent）
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pi);
        notificationBuilder.setContentTitle(alarmMessage);// #Comment: 将 push消息发送的通知的标题设置成相应的标题
        notificationBuilder.setContentText(msgHolder.mStrDateTime);// #Comment: 收到的 push消息 发送的通知的正文
        
        Notification notify = notificationBuilder.build();

        // Notification channels exist from API 26. The channel id is the app name plus Alarm, and
        // creating an existing channel again does nothing harmful. The notification is rebuilt
        // with that id because on API 26 and later a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationChannel notificationChannel = new NotificationChannel(AppUtils.getAppName(context) + "Alarm", AppUtils.getAppName(context) + "Alarm",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
            notify = notificationBuilder.setChannelId(AppUtils.getAppName(context) + "Alarm").build();
        }

        // A later notify call with an equal id replaces this notification instead of adding
        // another.
        manager.notify(AppUtils.getAppTitleRes(context), notify);

        // 响铃设置
        int ringString = ProviderHub.getAppProvider().getAlarmNotifyMode();
        // Modes 0 and 3 are kept; any other stored notify mode is reset to 0 once an alarm
        // notification has been shown.
        if (ringString != 0 && ringString != 3) {
            ProviderHub.getAppProvider().setAlarmNotifyMode(0);
        }

        // 消息中心列表更新
        for (MessageListener listener : listeners) {
            listener.onUpdate();
        }

        EventBus.getDefault().post(new MessageReceiveEvent(null));
    }

    @Override
    protected String buildParsedMessage(Context context) {
        String parsedMessage;
        // Six fields joined by ::, in the order parseHolder read them, with the stored message ID
        // last, e.g. Door::U1::0::AlarmLocal::t::7.
        parsedMessage = msgHolder.mStrDevName + "::"
                + msgHolder.mStrUID + "::"
                + msgHolder.mStrChnNum + "::"
                + msgHolder.mStrAlarmType + "::"
                + msgHolder.mStrDateTime + "::"
                + msgHolder.mMessageID;
        return parsedMessage;
    }

    @Override
    protected void showAlarm(Context context, String msg) {

    }

    /**
     * Parses an alarm message of an alarm host or alarm box. <br/>
     * 
     * <li>
     * The message belongs here only if its device exists, is an alarm host or
     * alarm box and has alarms enabled.
     * </li>
     * 
     * @param strMsg
     *            the alarm message from the push service
     * 
     * @return the PushMsgHolder
     */
    @Override
    protected PushMsgHolder parseHolder(String strMsg) {
        LogHelper.e("msg", strMsg, null);
        PushMsgHolder holder = new PushMsgHolder();
        // The expected layout is name::uid::channel::type::time, optionally followed by ::|| and a
        // JSON object. Fewer than two fields throws on the UID lookup below, and fewer than five
        // throws further on for an accepted device.
        String[] push = strMsg.split("::\\|\\|");
        String[] info = push[0].split("::");
        Device device = DeviceManager.instance().getDeviceByUID(info[1]);
        
        // An unknown UID, or any type other than 2 or 3, is marked as not belonging, and nothing
        // is stored.
        if (device == null 
        		|| (device.getType() != 2 
        		&& device.getType() != 3)) {
            LogHelper.i("info", "message is null or not belong", null);
            holder.mIsBelong = false;
            return holder;
        } else {
            if (!device.isAlarm()) {
                holder.mIsBelong = false;
                return holder;
            }
            LogHelper.i("alarmbox", strMsg, null);

            Messages messages = new Messages();
            messages.setDeviceSN(device.getIp());
            messages.setDeviceName(info[0]);
            messages.setUid(info[1]);

            // Only type 3 devices read EventDetail.Means and EventDetail.Index. A JSON error
            // returns not-belonging before any row is stored.
            if (device.getType() == 3) {
                if (push.length == 2) {
                    try {
                        JSONObject oEventDetail = new JSONObject(push[1]).getJSONObject("EventDetail");
                        if (oEventDetail != null) {
                            holder.mMeans = oEventDetail.getString("Means");
                            holder.mZoneNo = oEventDetail.getInt("Index");
                        }
                    } catch (JSONException e) {
                        holder.mIsBelong = false;
                        e.printStackTrace();
                        LogHelper.d("C2DM", "json error", null);
                        return holder;
                    }
                }
                // The area is one more than the received field, so 0 becomes area 1. This also
                // runs when no JSON part arrived, leaving mZoneNo and mMeans as the holder already
                // had them.
                holder.mAreaNo = Integer.valueOf(info[2]) + 1;
                messages.setAreaNo(holder.mAreaNo);
                messages.setZoneNo(holder.mZoneNo);
                messages.setMeans(holder.mMeans);
            } else if (device.getType() == 2) {
                messages.setChannelNum(Integer.valueOf(info[2]));
            }

            messages.setAlarmType(info[3]);
            messages.setAlarmTime(info[4]);
            // The message ID is read back from the messages sequence only after a row has actually
            // been inserted.
            if (ProviderHub.getCompatibleProvider().isMessageStoreEnabled()) {
                MessagesDao.getInstance().insert(messages);
                holder.mMessageID = DBHelper.instance().getSequence("messages");
            }
            holder.mStrDevName = info[0];
            holder.mStrUID = info[1];
            holder.mStrChnNum = info[2];
            holder.mDeviceId = device.getId();
            // For type 3 devices both channel fields hold the raw area index.
            holder.mRealChannelNum = Integer.valueOf(info[2]);
            holder.mStrAlarmType = info[3];
            holder.mStrDateTime = info[4];
            holder.mIsBelong = true;

            return holder;
        }
    }
}
