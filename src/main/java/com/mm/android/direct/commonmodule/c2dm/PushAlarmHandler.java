/*
 * Turns door-station and alarm push strings into stored records and user-facing alerts.
 * parseHolder splits a raw message into device fields and an optional JSON tail, resolves the
 * device by its UID and fills a PushMsgHolder, setting the noAnswerCall and hasExtraInfo flags as
 * it goes. buildParsedMessage flattens msgHolder into a "::"-joined record kept in the
 * door_pushMessages preferences. showNotification(Context, String) and showAlarm use noAnswerCall
 * and dispatchCallState to open the call screen, show the main page or post a notification, then
 * reset the device mode and notify listeners and EventBus. The two flags live on the shared
 * singleton and describe only the most recently parsed message, so parseHolder has to run for a
 * message before the other steps.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.message.MessageReceiveEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.PushMsgHolder;

import app.util.AppUtils;
import app.provider3.ProviderHub;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushAlarmHandler extends BasePushHandler {
    private static PushAlarmHandler instance;
    /**
     * Set only by parseHolder: true for NoAnswerCall and CallNoAnswered alarms, and for
     * CallBellEvent on a cloud device with a logged-in user. When true, the show methods choose a
     * path by process state instead of always posting a plain notification.
     */
    private boolean noAnswerCall = false;
    /**
     * Set whenever EventDetail has SupportPaas, LockNum, TCPPort or IsEncryptedStream. It is reset
     * at the start of every parseHolder call.
     */
    private boolean hasExtraInfo = false;

    /**
     * Lazily creates the one shared handler; synchronized so two threads calling first cannot each
     * build one, which matters because the per-message flags live on this instance.
     */
    public static synchronized PushAlarmHandler getInstance() {
        if (instance == null) {
            instance = new PushAlarmHandler();
        }
        return instance;
    }

    @Override
    protected void showNotification(Context context, String message) {
        String alarmType;
        // For ProfileAlarmTransmit alarms the label comes from the SenseMethod read out of
        // EventDetail, not from the alarm type; showAlarm and both notification builders make the
        // same choice.
        if (this.msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            alarmType = this.msgHolder.mSenseMethod;
        } else {
            alarmType = this.msgHolder.mStrAlarmType;
        }

        String title = StringUtility.getAlarmStringByType(context, alarmType);
        // The title is the localized alarm label, four spaces, then the device name, e.g. label
        // "Call" and device "Gate" give "Call    Gate".
        title = title + "    " + this.msgHolder.mStrDevName;

        int state;
        Intent intent;
        // The labelled block lets the state-2 path skip the notification code yet still reach the
        // mode reset and listener updates after it.
        callStateBranch:
        {
            if (this.noAnswerCall) {
                state = this.dispatchCallState(context);
                // Using the states listed on dispatchCallState: 1 and 3 fall through to the
                // notification below, while 2 (app in the foreground) opens the call UI directly.
                if (state != 1 && state != 3) {
                    if (state != 2) {
                        break callStateBranch;
                    }

                    // If the main activity is gone or no user is logged in, the call screen is
                    // opened through ARouter in a new task; otherwise the main page is asked to
                    // show position 5 with the message.
                    if (!ProviderHub.getDmssCompatibleProvider().isMainActivityAlive() || !ProviderHub.getDmssCompatibleProvider().isLoggedIn()) {
                        Postcard postcard = ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity");
                        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        postcard.withInt("source", 8);
                        postcard.withBoolean("type", true);
                        postcard.withString("msg", message);
                        postcard.withBoolean("NoAnswerCall", true);
                        postcard.navigation();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("position", "5");
                        bundle.putString("msg", message);
                        bundle.putBoolean("vto_push_flag", true);
                        ProviderHub.getDmssCompatibleProvider().showMainPage(null, bundle);
                    }
                    break callStateBranch;
                }

                // With the app in the background or not running, the call is offered as a
                // notification; the intent carries the raw message, the receive time and
                // vto_push_flag, and isSetSound true selects the custom sound and the VTO channel.
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("source", 8);
                intent.putExtra("type", true);
                intent.putExtra("msg", message);
                intent.putExtra("NoAnswerCall", true);
                intent.putExtra("status_background", true);
                intent.putExtra("msg_notify_time", System.currentTimeMillis());
                intent.putExtra("vto_push_flag", true);
                intent.setClass(context, ProviderHub.getDmssCompatibleProvider().getMainActivityClass());
                this.showNotification(context, title, intent, true, message);
            } else {
                // Alarms that are not unanswered calls always go to a notification with open set,
                // the default sound and the Alarm channel.
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("source", 8);
                intent.putExtra("type", true);
                intent.putExtra("msg", message);
                intent.putExtra("NoAnswerCall", false);
                intent.putExtra("open", true);
                intent.setClass(context, ProviderHub.getDmssCompatibleProvider().getMainActivityClass());
                this.showNotification(context, title, intent, false, message);
            }
        }

        // After every alarm, whichever branch ran, a device mode other than 0 or 2 is reset to 0.
        state = ProviderHub.getAppProvider().getDeviceModeType();
        if (state != 0 && state != 2) {
            ProviderHub.getAppProvider().setDeviceModeType(0);
        }
        // Each registered listener gets onUpdate, then a MessageReceiveEvent with no payload is
        // posted on EventBus.
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            MessageListener listener = (MessageListener) iterator.next();
            listener.onUpdate();
        }

        EventBus.getDefault().post(new MessageReceiveEvent(null));
    }

    @Override
    protected String buildParsedMessage(Context context) {
        // Records are kept under the keys "0", "1", and so on, with "last" holding the next free
        // index, 0 when that key has never been written.
        SharedPreferences sharedPreferences = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        int mLast = sharedPreferences.getInt("last", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String senseMethod;
        // senseMethod first holds the third record field, a localized SenseMethod for
        // ProfileAlarmTransmit or the literal "call" for any other type, and is then reused for
        // the whole record.
        if (this.msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            senseMethod = this.msgHolder.mSenseMethod;
            senseMethod = StringUtility.getAlarmStringByType(context, senseMethod);
        } else {
            senseMethod = "call";
        }

        Object[] objects;
        // Both branches give nine fields and differ only in the last one: "true" here, since
        // mIsCloud is set, and 0 for local devices. E.g. last 3 on a local call gives
        // "3::NoAnswerCall::call::<deviceId>::<callId>::<target>::<time>::0::0".
        if (this.msgHolder.mIsCloud) {
            objects = new Object[]{mLast, this.msgHolder.mStrAlarmType, senseMethod, this.msgHolder.mDeviceId, this.msgHolder.mCallID, this.msgHolder.mTarget, this.msgHolder.mStrDateTime, 0, this.msgHolder.mIsCloud ? "true" : "false"};
            senseMethod = String.format("%s::%s::%s::%s::%s::%s::%s::%s::%s", objects);
        } else {
            objects = new Object[]{mLast, this.msgHolder.mStrAlarmType, senseMethod, this.msgHolder.mDeviceId, this.msgHolder.mCallID, this.msgHolder.mTarget, this.msgHolder.mStrDateTime, 0, 0};
            senseMethod = String.format("%s::%s::%s::%s::%s::%s::%s::%s::%s", objects);
        }

        // Only local devices whose EventDetail had one of the extra keys get four more fields
        // (supportPass, lock number, TCP port and the encrypted flag), making 13 in all; fields
        // whose key was absent carry the holder's existing values.
        if (this.hasExtraInfo && !this.msgHolder.mIsCloud) {
            objects = new Object[]{senseMethod, this.msgHolder.supportPass ? "true" : "false", this.msgHolder.mLockNum, this.msgHolder.mTcpPort, this.msgHolder.isEncryptedStream ? "true" : "false"};
            senseMethod = String.format("%s::%s::%s::%s::%s", objects);
            // The stored device port is updated only when a port other than -1 was parsed and the
            // id is under 1000000, the same limit that gates the commit below.
            if (this.msgHolder.mTcpPort != -1 && this.msgHolder.mDeviceId < 1000000) {
                DeviceManager.instance().updateDevicePort(this.msgHolder.mDeviceId, this.msgHolder.mTcpPort);
            }
        }

        // The record goes under the current index before the index is advanced, so with last 0 it
        // is stored as "0", last becomes 1, and "first" is set to 0.
        editor.putString(String.valueOf(mLast), senseMethod);
        ++mLast;
        if (mLast == 1) {
            editor.putInt("first", 0);
        }

        editor.putInt("last", mLast);
        // Without a login, or with an id of 1000000 or more, the editor is dropped, so neither the
        // record nor the advanced counter is saved and the next message reuses the same index; the
        // record is still returned.
        if (ProviderHub.getDmssCompatibleProvider().isLoggedIn() && this.msgHolder.mDeviceId < 1000000) {
            editor.commit();
        }

        return senseMethod;
    }

    /**
     * Does the same branching, mode reset and listener updates as showNotification(Context,
     * String), except that states 1 and 3 go through showNotificationCompat, which also starts the
     * activity at once.
     */
    @Override
    protected void showAlarm(Context context, String alarm) {
        String alarmTypeStr;

        if (msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            alarmTypeStr = msgHolder.mSenseMethod;
        } else {
            alarmTypeStr = msgHolder.mStrAlarmType;
        }

        alarmTypeStr = StringUtility.getAlarmStringByType(context, alarmTypeStr);
        String title = alarmTypeStr + "    " + msgHolder.mStrDevName;
        if (noAnswerCall) {
            int appState = dispatchCallState(context);
            switch (appState) {
                case 3:
                case 1:
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("source", 8);
                    intent.putExtra("type", true);
                    intent.putExtra("msg", alarm);
                    intent.putExtra("NoAnswerCall", true);
                    intent.putExtra("status_background", true);
                    intent.putExtra("msg_notify_time", System.currentTimeMillis());
                    intent.putExtra("vto_push_flag", true);
                    intent.setClass(context, ProviderHub.getDmssCompatibleProvider().getMainActivityClass());
                    showNotificationCompat(context, title, intent, true, alarm);
                    break;
                case 2:
                    if (!ProviderHub.getDmssCompatibleProvider().isMainActivityAlive() || !ProviderHub.getDmssCompatibleProvider().isLoggedIn()) {
                        Postcard builder = ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity");
                        builder.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        builder.withInt("source", 8);
                        builder.withBoolean("type", true);
                        builder.withString("msg", alarm);
                        builder.withBoolean("NoAnswerCall", true);
                        builder.navigation();
                    } else {
                        Bundle args = new Bundle();
                        args.putString("position", "5");
                        args.putString("msg", alarm);
                        args.putBoolean("vto_push_flag", true);
                        ProviderHub.getDmssCompatibleProvider().showMainPage(null, args);
                    }
                    break;
            }
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("source", 8);
            intent.putExtra("type", true);
            intent.putExtra("msg", alarm);
            intent.putExtra("NoAnswerCall", false);
            intent.putExtra("open", true);
            intent.setClass(context, ProviderHub.getDmssCompatibleProvider().getMainActivityClass());
            showNotificationCompat(context, title, intent, false, alarm);
        }

        int appState = ProviderHub.getAppProvider().getDeviceModeType();

        if (appState != 0
                && appState != 2) {
            ProviderHub.getAppProvider().setDeviceModeType(0);
        }

        for (MessageListener listener : listeners) {
            listener.onUpdate();
        }
        EventBus.getDefault().post(new MessageReceiveEvent(null));

    }

    @TargetApi(16)
    private void showNotificationCompat(Context context, String title, Intent intent, boolean isSetSound, String arm) {
        String alarmType = "";
        if (this.msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            alarmType = this.msgHolder.mSenseMethod;
            alarmType = StringUtility.getAlarmStringByType(context, alarmType);
        } else {
            alarmType = this.msgHolder.mStrAlarmType;
            alarmType = StringUtility.getAlarmStringByType(context, alarmType);
        }
        NotificationManager notificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        // The pattern is in milliseconds and alternates wait and vibrate: wait 100, vibrate 250,
        // wait 100, vibrate 500.
        notificationBuilder.setTicker(title).setVibrate(new long[]{100, 250, 100, 500});
        notificationBuilder.setSmallIcon(R.drawable.small_base_icon);
        // The sound path uses a resource of this package addressed by its numeric id; other alerts
        // use the system default sound.
        if (isSetSound) {
            Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/2131558400");
            notificationBuilder.setSound(notification);
        } else {
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pIntent).setContentTitle(title)
                .setContentText(this.msgHolder.mStrDateTime).build().flags = Notification.FLAG_AUTO_CANCEL;
        // Versions above N_MR1 (API 26 and later) need a channel: the sound path uses the app name
        // plus "VTO" with the custom sound attached, and others use the app name plus "Alarm".
        // Re-creating a channel id that already exists leaves its sound unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            String channelId = AppUtils.getAppName(context) + "VTO";
            String alarmChannelId = AppUtils.getAppName(context) + "Alarm";
            NotificationChannel notificationChannel;
            if (isSetSound) {
                notificationChannel = new NotificationChannel(channelId,
                        channelId, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131558400"),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationBuilder.setChannelId(channelId).build();
            } else {
                notificationChannel = new NotificationChannel(alarmChannelId,
                        alarmChannelId, NotificationManager.IMPORTANCE_DEFAULT);
                notificationBuilder.setChannelId(alarmChannelId).build();
            }

            notificationManger.createNotificationChannel(notificationChannel);
        }

        // The activity is also started right away with the same intent; callers set
        // FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the context is not an Activity.
        context.startActivity(intent);
    }

    // Returns 1 when the app process is not found, 3 when it is in the background or only visible, 2 otherwise.
    private int dispatchCallState(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which is treated like the process not being
        // found.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
                // The first process whose name ends with the package name decides the result;
                // processes of other apps are skipped.
                if (!info.processName.endsWith(context.getPackageName())) {
                    continue;
                }
                LogHelper.d("C2DM", "Door processName=" + info.processName + ",importance=" + info.importance, null);
                // Any other importance, such as 100 for a foreground process, returns 2.
                if (info.importance == 400 // cached
                        || info.importance == 300 // service
                        || info.importance == 125 // foreground service
                        || info.importance == 200) { // visible
                    return 3;
                }
                return 2;
            }
        }

        return 1;
    }

    @Override
    protected PushMsgHolder parseHolder(String alarmMessage) {
        // Both flags are cleared first so that values from the previous message on this shared
        // instance do not carry over.
        noAnswerCall = false;
        hasExtraInfo = false;
        PushMsgHolder pushMsgHolder = new PushMsgHolder();
        // The raw message is the device fields, then "::||", then an optional JSON object; e.g.
        // "Gate::AB12::0::CallNoAnswered::<time>::<callId>" has no JSON part, so proArray has one
        // entry. The device part needs at least five "::" fields or the indexing below throws.
        String[] proArray = alarmMessage.split("::\\|\\|");
        String[] devMsg = proArray[0].split("::");
        pushMsgHolder.mStrDevName = devMsg[0];
        pushMsgHolder.mStrUID = devMsg[1];
        pushMsgHolder.mStrChnNum = devMsg[2];
        pushMsgHolder.mStrAlarmType = devMsg[3];
        pushMsgHolder.mStrDateTime = devMsg[4];
        // The device is looked up by UID in DeviceManager first, then by serial in the DeviceDao
        // for the current account.
        Device deviceById = DeviceManager.instance().getDeviceByUID(pushMsgHolder.mStrUID);
        if (deviceById == null) {
            DeviceDao devDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3));
            deviceById = devDao.getDeviceBySN(pushMsgHolder.mStrUID).toDevice();
        }

        // Only devices of type 1 or 4 are handled; any other device, or none found, leaves the
        // message marked as not belonging.
        if ((deviceById != null) && ((deviceById.getType() == 1) || (deviceById.getType() == 4))) {
            pushMsgHolder.mIsBelong = true;
            pushMsgHolder.mDeviceId = deviceById.getId();
            // The stored device name replaces the one sent in the message.
            pushMsgHolder.mStrDevName = deviceById.getDeviceName();
            try {
                if (proArray.length == 2) {
                    JSONObject messageJson = new JSONObject(proArray[1]);
                    // getJSONObject throws when EventDetail is missing, and the catch below then
                    // marks the message as not belonging.
                    JSONObject jsonObject = messageJson.getJSONObject("EventDetail");
                    if (jsonObject != null) {
                        if (pushMsgHolder.mStrAlarmType.equals("NoAnswerCall")) {
                            noAnswerCall = true;
                            // The target is the sixth device field when present; the call id is
                            // taken from "CallId", or from "CallID" if only that spelling exists.
                            if (devMsg.length > 5) {
                                pushMsgHolder.mTarget = devMsg[5];
                            }
                            if (jsonObject.has("CallId")) {
                                pushMsgHolder.mCallID = jsonObject.getString("CallId");
                            } else if (jsonObject.has("CallID")) {
                                pushMsgHolder.mCallID = jsonObject.getString("CallID");
                            }
                        } else if (pushMsgHolder.mStrAlarmType.equals("CallNoAnswered")) {
                            noAnswerCall = true;
                            // CallNoAnswered always stores the literal string "NULL" as target,
                            // not a null reference.
                            pushMsgHolder.mTarget = "NULL";
                            if (jsonObject.has("CallId")) {
                                pushMsgHolder.mCallID = jsonObject.getString("CallId");
                            } else if (jsonObject.has("CallID")) {
                                pushMsgHolder.mCallID = jsonObject.getString("CallID");
                            }
                        } else if (pushMsgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
                            // getString throws when SenseMethod is absent, which also ends in the
                            // catch below.
                            pushMsgHolder.mSenseMethod = jsonObject.getString("SenseMethod");
                        }

                        if (jsonObject.has("SupportPaas")) {
                            hasExtraInfo = true;
                            pushMsgHolder.supportPass = jsonObject.getBoolean("SupportPaas");
                        }

                        if (jsonObject.has("LockNum")) {
                            hasExtraInfo = true;
                            pushMsgHolder.mLockNum = jsonObject.getInt("LockNum");
                        }

                        if (jsonObject.has("TCPPort")) {
                            hasExtraInfo = true;
                            pushMsgHolder.mTcpPort = jsonObject.getInt("TCPPort");
                        }
                        if (jsonObject.has("IsEncryptedStream")) {
                            hasExtraInfo = true;
                            pushMsgHolder.isEncryptedStream = jsonObject.getBoolean("IsEncryptedStream");
                        }

                        // For AnatomyTempDetectToPhone the whole EventDetail object is kept as
                        // JSON text.
                        if ("AnatomyTempDetectToPhone".equals(pushMsgHolder.mStrAlarmType)) {
                            if (messageJson.has("EventDetail")) {
                                pushMsgHolder.mEventDetail = messageJson.getString("EventDetail");
                            }
                        }
                    }
                } else if (pushMsgHolder.mStrAlarmType.equals("NoAnswerCall")) {
                    noAnswerCall = true;
                    pushMsgHolder.mTarget = devMsg[5];
                    pushMsgHolder.mCallID = devMsg[6];
                } else if (pushMsgHolder.mStrAlarmType.equals("CallNoAnswered")) {
                    noAnswerCall = true;
                    pushMsgHolder.mTarget = "NULL";
                    pushMsgHolder.mCallID = devMsg[5];
                }


            } catch (JSONException e) {
                // Fields and flags set before the failure are kept; only mIsBelong is cleared.
                pushMsgHolder.mIsBelong = false;
                e.printStackTrace();
            }

            // Cloud devices need a logged-in user. With one, mIsBelong is set back to true even
            // after a JSON failure above, and CallBellEvent, matched ignoring case, is treated as
            // a call; without one, the message does not belong. Local devices keep the result from
            // above.
            String username = ProviderHub.getUserProvider().getLoginUsername();
            if (deviceById.isFromCloud()) {
                if (!TextUtils.isEmpty(username)) {
                    if (pushMsgHolder.mStrAlarmType.equalsIgnoreCase("CallBellEvent")) {
                        noAnswerCall = true;
                    }
                    pushMsgHolder.mIsBelong = true;
                    pushMsgHolder.mIsCloud = true;
                } else {
                    pushMsgHolder.mIsBelong = false;
                }
            }
        } else {
            pushMsgHolder.mIsBelong = false;
        }
        return pushMsgHolder;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(Context context, String astringAlarmMessage, Intent intent, boolean isSetSound, String message) {
        String text = "";
        if (this.msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            text = this.msgHolder.mSenseMethod;
            StringUtility.getAlarmStringByType(context, text);

        } else {
            text = this.msgHolder.mStrAlarmType;
            StringUtility.getAlarmStringByType(context, text);
        }
        NotificationManager notificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        // The title text serves as both ticker and content title, and the alarm time string is the
        // body.
        notificationBuilder.setTicker(astringAlarmMessage)
                .setVibrate(new long[]{100, 250, 100, 500});

        notificationBuilder.setSmallIcon(R.drawable.small_base_icon);
        if (isSetSound) {
            Uri doorbell = Uri.parse("android.resource://" + context.getPackageName() + "/2131558400");
            notificationBuilder.setSound(doorbell);
        } else {
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // Request code 0 with the main activity as target matches any earlier such PendingIntent,
        // so FLAG_UPDATE_CURRENT replaces its extras and older notifications from this path open
        // with the newest message.
        PendingIntent pintent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = notificationBuilder.setContentIntent(pintent)
                .setContentTitle(astringAlarmMessage)
                .setContentText(this.msgHolder.mStrDateTime)
                .build();

        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // These channels reuse the VTO and Alarm ids of showNotificationCompat but are created
        // with high importance.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            String channelId = AppUtils.getAppName(context) + "VTO";
            String alarmChannelId = AppUtils.getAppName(context) + "Alarm";
            NotificationChannel channel;
            if (isSetSound) {
                channel = new NotificationChannel(channelId,
                        channelId, NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131558400"),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);

                notification = notificationBuilder.setChannelId(channelId).build();
            } else {
                channel = new NotificationChannel(alarmChannelId,
                        alarmChannelId, NotificationManager.IMPORTANCE_HIGH);

                notification = notificationBuilder.setChannelId(alarmChannelId).build();
            }

            notificationManger.createNotificationChannel(channel);
        }

        // With no tag, a later notify with an id equal to an earlier one replaces it;
        // SystemMessageNotifier takes its id from the same getAppTitleRes call.
        notificationManger.notify(AppUtils.getAppTitleRes(context), notification);
    }

}
