/*
 * Turns raw alarm push strings into phone notifications for devices the user owns. parseHolder
 * splits each message into a "::" header and an optional JSON detail, fills a new PushMsgHolder,
 * finds the device, channel and per-channel push setting, and decides whether the message belongs
 * to the user. It also sets two fields on this singleton: isNoAnswerCall and pushItem.
 * buildParsedMessage flattens the inherited msgHolder and those fields into a "::"-joined record,
 * appends it to the "pushMessage" preferences list and returns it. showNotification and showAlarm
 * receive that record as notificationStr, build the title and launch intent, and tell listeners;
 * they read whatever state the latest parseHolder call left.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.message.MessageHWOpenEvent;
import com.mm.android.mobilecommon.dmss.message.MessageReceiveEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.NumberUtilty;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.PushMsgHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import app.provider3.ProviderHub;

/**
 * A lazily created singleton, so isNoAnswerCall and pushItem are shared by every caller of
 * getInstance and always describe the most recently parsed message.
 */
public class AlarmPushHandler extends BasePushHandler {
    private static AlarmPushHandler instance;
    /**
     * parseHolder clears this at its start and sets it for NoAnswerCall and CallNoAnswered
     * messages. When set, buildParsedMessage uses the call record layout and the launch intents
     * get the NoAnswerCall extra.
     */
    private boolean isNoAnswerCall = false;
    /**
     * This is not cleared when parseHolder starts. It is reset during the channel lookup, so only
     * an AlarmBoxAlarm message keeps the item from the previous message.
     */
    private PushItem pushItem = null;

    /**
     * Because the method is synchronized, the null check and the creation happen as one step, so
     * concurrent first calls still share one instance.
     */
    public static synchronized AlarmPushHandler getInstance() {
        if (instance == null)
            instance = new AlarmPushHandler();
        return instance;
    }

    private AlarmPushHandler() {
        LogHelper.d("C2DM", "CCTVDataCenter()", null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void showNotification(Context context, String notificationStr) {
        // Starts from the default label for the alarm type; the face and part-switch cases below
        // may replace it.
        String alarmStr = StringUtility.getAlarmStringByType(context, msgHolder.mStrAlarmType);
        // parseHolder rewrites mode "1" to "0" whenever Candidates is not "null", so mode "1" here
        // always means a stranger with no candidate. Other modes use the generic face text when
        // there are no candidates. Otherwise the text is the push_check pattern filled with
        // "database-name"; a name of "null" is replaced by the no-name string, e.g. "Staff-" plus
        // that string.
        if (msgHolder.mStrAlarmType.equals("FaceComparision")) {
            if ("1".equals(msgHolder.mMode)) {
                alarmStr = context.getString(R.string.push_stranger);
            } else {
                if ("null".equals(msgHolder.mCandidates)) {
                    alarmStr = context.getString(com.mm.android.FrontlineWatcher.R.string.push_face);
                } else {
                    alarmStr = String.format(
                            context.getString(R.string.push_check),
                            msgHolder.mDataBaseName
                                    + "-"
                                    + (msgHolder.mName.equals("null") ? context
                                            .getString(R.string.common_no_name)
                                            : msgHolder.mName));
                }
            }
        }
        // Matches only an incoming alarm type spelled exactly this way. The "&FaceDetection"
        // suffix that buildParsedMessage adds goes into the stored record, not into mStrAlarmType.
        if (msgHolder.mStrAlarmType.equals("FaceComparision&FaceDetection")) {
            alarmStr = context.getString(com.mm.android.FrontlineWatcher.R.string.push_face);
        }

        // Any non-null part name switches the label to the part-switch text, even an empty one;
        // only a non-empty part name also adds the part text in the title below.
        if (msgHolder.mPartName != null) {
            alarmStr = context.getString(com.mm.android.FrontlineWatcher.R.string.push_type_part_switch);
        }
        // Each optional piece is added only when it is non-null and non-empty; a missing alarm
        // sub-type adds a single space instead. Example: label L, no part, object type O, value
        // "36℃", no sub-type, device "Gate" gives L + text(O) + " 36℃" + " " + "    Gate".
        String notificationTitle = alarmStr
                + (msgHolder.mPartName != null && !msgHolder.mPartName.equals("") ? StringUtility
                        .getPartByType(context, msgHolder.mPartName) : "")
                + (msgHolder.objectType != null && !msgHolder.objectType.equals("") ? StringUtility
                        .getObjectStringByType(context, msgHolder.objectType) : "")
                + (msgHolder.value != null && !msgHolder.value.equals("") ? (" " + msgHolder.value)
                        : "")
                + (msgHolder.mAlarmType != null && !msgHolder.mAlarmType.equals("") ? StringUtility
                        .getAlarmTypeStringByType(context, msgHolder.mAlarmType)
                        : " ") + "    " + msgHolder.mStrDevName;

        // Battery alarms match by contains, the three storage alarms by exact equality. These
        // titles drop the part and sub-type pieces and keep the label, object, value and device
        // name.
        if (msgHolder.mStrAlarmType.contains("BatteryLowPower")
                || msgHolder.mStrAlarmType.equals("StorageNotExist")
                || msgHolder.mStrAlarmType.equals("StorageLowSpace")
                || msgHolder.mStrAlarmType.equals("StorageFailure")) {
            notificationTitle = StringUtility.getAlarmStringByType(context, msgHolder.mStrAlarmType)
                    + (msgHolder.objectType != null && !msgHolder.objectType.equals("") ? StringUtility
                    .getObjectStringByType(context, msgHolder.objectType) : "")
                    + (msgHolder.value != null && !msgHolder.value.equals("") ? (" " + msgHolder.value)
                    : "") + "    " + msgHolder.mStrDevName;
        }

        // SCADA titles ignore the device name and use the solar fields from the JSON detail. For
        // example, mSolarName "A" and mSolarDeviceId "7" give the description text + " A-7".
        if (msgHolder.mStrAlarmType.contains("SCADADevAlarm")) {
            notificationTitle = StringUtility
                    .getSolarAlarmByType(context, msgHolder.mSolarDesc)
                    + " " + msgHolder.mSolarName + "-"
                    + msgHolder.mSolarDeviceId;
        }

        // This override is checked last, so it wins over the earlier titles. It applies to
        // AlarmLocal without a SenseMethod part, where alarmStr is still the default label.
        if (msgHolder.mPartName == null
                && msgHolder.mStrAlarmType.equals("AlarmLocal")) {
            notificationTitle = alarmStr + "    " + msgHolder.mStrDevName + "-"
                    + context.getString(R.string.remote_alarm_in);
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The ticker shows the title. Default sound, a fixed vibration pattern (delay and on/off
        // durations in milliseconds) and auto-cancel on tap are set for every alarm.
        Notification.Builder builder = new Notification.Builder(context)
                .setTicker(notificationTitle).setDefaults(Notification.DEFAULT_SOUND)
                .setVibrate(new long[] { 100, 250, 100, 500 })
                .setAutoCancel(true);
        builder.setSmallIcon(R.drawable.small_base_icon);
        Intent intent = new Intent();
        intent.putExtra("type", true);
        intent.putExtra("msg", notificationStr);
        // notificationStr is the record from buildParsedMessage, and field 3 holds
        // msgHolder.mStrAlarmType. So only a non-cloud record whose type is exactly AlarmBoxAlarm
        // gets the string push type.
        String[] typeList = notificationStr.split("::");
        if (!msgHolder.mIsCloud) {
            if ((typeList != null) && (typeList.length >= 4)
                    && (typeList[3].equals("AlarmBoxAlarm"))) {
                intent.putExtra("pushType", "AlarmBoxAlarm");
            } else {
                // A later putExtra with the same key replaces the earlier value, so the extra ends
                // as an int: 0 when there is no push item, otherwise the item's push type.
                intent.putExtra("pushType", msgHolder.mStrAlarmType);
                if (pushItem == null)
                    intent.putExtra("pushType", 0);
                else
                    intent.putExtra("pushType", pushItem.getPushType());
            }
        } else {
            // Cloud alarms always carry push type 2, the same 2 that buildParsedMessage writes
            // into field 6 of cloud records.
            intent.putExtra("pushType", 2);
        }
        intent.putExtra("source", 7);

        // Only set when the latest parsed message was a call alarm; the target activity can then
        // tell call records from other alarms.
        if (isNoAnswerCall)
            intent.putExtra("NoAnswerCall", true);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP brings an
        // existing instance of the target to the front instead of stacking another one.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Number-stat summaries open a dedicated screen and pass the device's getIp() value as
        // deviceSN. The device is found by the numeric id that parseHolder copied from the matched
        // device.
        if ("transfer_NumberStatDeviceSummary".equals(msgHolder.mStrAlarmType)) {
            Device device = DeviceManager.instance().getDeviceByID(msgHolder.getmDeviceId());
            intent.putExtra("deviceSN", device.getIp());
            intent.setClass(context, ProviderHub.getAppProvider().getNumberStatActivityClass());
        } else {
            intent.setClass(context, ProviderHub.getAppProvider().getPushMessageActivityClass());
        }


        // Every alarm uses request code 0. The system matches pending intents without comparing
        // extras, so an existing one for the same activity is reused with its extras replaced.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder.setContentIntent(pendingIntent).setContentTitle(notificationTitle).setContentText(msgHolder.mStrDateTime).build();
        // Channels exist from API 26 up. Creating a channel with an id that already exists does
        // not add a second channel. The notification is then built again so that it carries the
        // channel id.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationChannel channel = new NotificationChannel(AppUtils.getAppName(context)+"Alarm", AppUtils.getAppName(context)+"Alarm", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            notification = builder.setChannelId(AppUtils.getAppName(context)+"Alarm").build();
        }
        // The notification id comes from getAppTitleRes. Posting again with the same id replaces
        // the notification already shown rather than adding one.
        notificationManager.notify(AppUtils.getAppTitleRes(context), notification);

        // A message state other than 0 or 1 is reset to 0; the states 0 and 1 are left unchanged.
        int status = ProviderHub.getSettingProvider().getMessageState();
        if ((status != 0) && (status != 1)) {
            ProviderHub.getSettingProvider().setMessageState(0);
        }

        // Inherited listeners are called on the calling thread after the notification is posted,
        // then an empty MessageReceiveEvent goes to the default EventBus.
        for (MessageListener listener : listeners) {
            listener.onUpdate();
        }
        EventBus.getDefault().post(new MessageReceiveEvent(null));
    }

    @Override
    protected String buildParsedMessage(Context mcontext) {
        // Records are kept in the private "pushMessage" preferences as a list keyed by index
        // strings. "last" is the next free index and defaults to 0 when it was never written.
        String resultMsg = null;
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        int last = sharedPreferences.getInt("last", 0);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        // The first matching branch fixes the layout. Every branch starts with device name (solar
        // "name-id" for SCADA), device id, channel, type, time, then fields 5 and 6 and the
        // storage index in field 7. Fields 5 and 6 hold the item's id and push type, except in the
        // AlarmBoxAlarm, cloud and AlarmLocal-with-part layouts, which write constants or the
        // channel. Call records end with target, call id and "0"; alarm-box records end with
        // "boxIndex&&alarmIndex".
        if (this.isNoAnswerCall)
            resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "::" + this.msgHolder.mStrDateTime + "::" + this.pushItem.getId() + "::" + this.pushItem.getPushType() + "::" + last + "::" + this.msgHolder.mTarget + "::" + this.msgHolder.mCallID + "::" + "0";
        else if (this.msgHolder.mStrAlarmType.contains("AlarmBoxAlarm"))
            resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "::" + this.msgHolder.mStrDateTime + "::" + "0" + "::" + "AlarmBoxAlarm" + "::" + last + "::" + "0" + "::" + "false" + "::" + this.msgHolder.mAlarmBoxIndex + "&&" + this.msgHolder.mAlarmIndex;
        else if (this.msgHolder.mIsCloud && this.pushItem == null)
            resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "::" + this.msgHolder.mStrDateTime + "::" + this.msgHolder.mStrChnNum + "::" + 2 + "::" + last + "::" + 0 + "::" + "true";
        else if (this.msgHolder.mStrAlarmType.contains("SCADADevAlarm"))
            resultMsg = this.msgHolder.mSolarName + "-" + this.msgHolder.mSolarDeviceId + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mSolarDesc + "::" + this.msgHolder.mStrDateTime + "::" + this.pushItem.getId() + "::" + this.pushItem.getPushType() + "::" + last + "::" + 0 + "::" + (this.msgHolder.mIsCloud ? "true" : "false");
        else if (this.msgHolder.mStrAlarmType.contains("FaceComparision")) {
            // Modes "0" and "1" add the face attributes (sex, age, glasses, expression, mask,
            // beard) after the cloud flag. Any other mode value uses the shorter layout that ends
            // at the cloud flag.
            if (("0".equals(this.msgHolder.mMode)) || ("1".equals(this.msgHolder.mMode))) {
                resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "::" + this.msgHolder.mStrDateTime + "::" + this.pushItem.getId() + "::" + this.pushItem.getPushType() + "::" + last + "::" + this.msgHolder.mDataBaseName + "::" + this.msgHolder.similarity + "::" + this.msgHolder.ObjPath + "::" + this.msgHolder.CandPath + "::" + this.msgHolder.OriPath + "::" + this.msgHolder.mName + "::" + this.msgHolder.mChannelName + "::" + 0 + "::" + (this.msgHolder.mIsCloud ? "true" : "false") + "::" + this.msgHolder.mMode + "::" + this.msgHolder.mSex + "::" + this.msgHolder.mAge + "::" + this.msgHolder.mGlasses + "::" + this.msgHolder.mSimle + "::" + this.msgHolder.mMask + "::" + this.msgHolder.mBeard;
                // Mode "0" with no candidates replaces the record just built. Field 3 becomes the
                // type plus "&FaceDetection", and every other field stays the same.
                if (("0".equals(this.msgHolder.mMode)) && ("null".equals(this.msgHolder.mCandidates)))
                    resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "&" + "FaceDetection" + "::" + this.msgHolder.mStrDateTime + "::" + this.pushItem.getId() + "::" + this.pushItem.getPushType() + "::" + last + "::" + this.msgHolder.mDataBaseName + "::" + this.msgHolder.similarity + "::" + this.msgHolder.ObjPath + "::" + this.msgHolder.CandPath + "::" + this.msgHolder.OriPath + "::" + this.msgHolder.mName + "::" + this.msgHolder.mChannelName + "::" + 0 + "::" + (this.msgHolder.mIsCloud ? "true" : "false") + "::" + this.msgHolder.mMode + "::" + this.msgHolder.mSex + "::" + this.msgHolder.mAge + "::" + this.msgHolder.mGlasses + "::" + this.msgHolder.mSimle + "::" + this.msgHolder.mMask + "::" + this.msgHolder.mBeard;
            } else {
                resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "::" + this.msgHolder.mStrDateTime + "::" + this.pushItem.getId() + "::" + this.pushItem.getPushType() + "::" + last + "::" + this.msgHolder.mDataBaseName + "::" + this.msgHolder.similarity + "::" + this.msgHolder.ObjPath + "::" + this.msgHolder.CandPath + "::" + this.msgHolder.OriPath + "::" + this.msgHolder.mName + "::" + this.msgHolder.mChannelName + "::" + 0 + "::" + (this.msgHolder.mIsCloud ? "true" : "false");
            }
        } else if ((this.msgHolder.mStrAlarmType.contains("CrossLineDetection")) && (this.msgHolder.objectType != null) && (!this.msgHolder.objectType.equals("null"))) {
            // Taken only when parseHolder found an object type; when none was found it stored
            // "null", and such messages fall through to a later branch. This layout adds object
            // type, small image path and big image path.
            resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "::" + this.msgHolder.mStrDateTime + "::" + this.pushItem.getId() + "::" + this.pushItem.getPushType() + "::" + last + "::" + 0 + "::" + (this.msgHolder.mIsCloud ? "true" : "false") + "::" + this.msgHolder.objectType + "::" + this.msgHolder.smallImage + "::" + this.msgHolder.bigImage;
        } else if ((this.msgHolder.mStrAlarmType.contains("CrossRegionDetection")) && (this.msgHolder.objectType != null) && (!this.msgHolder.objectType.equals("null"))) {
            // Same layout as the cross-line record, for region alarms that have a real object
            // type.
            resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "::" + this.msgHolder.mStrDateTime + "::" + this.pushItem.getId() + "::" + this.pushItem.getPushType() + "::" + last + "::" + 0 + "::" + (this.msgHolder.mIsCloud ? "true" : "false") + "::" + this.msgHolder.objectType + "::" + this.msgHolder.smallImage + "::" + this.msgHolder.bigImage;
        } else if ((this.msgHolder.mStrAlarmType.contains("CoaxialHighTemperatureAlarm")) || (this.msgHolder.mStrAlarmType.contains("CoaxialLowTemperatureAlarm")) || (this.msgHolder.mStrAlarmType.contains("CoaxialHighHumidityAlarm")) || (this.msgHolder.mStrAlarmType.contains("CoaxialLowHumidityAlarm"))) {
            // The value already carries its unit from parseHolder, for example "36℃" or "60H", and
            // is appended as the last field.
            resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "::" + this.msgHolder.mStrDateTime + "::" + this.pushItem.getId() + "::" + this.pushItem.getPushType() + "::" + last + "::" + 0 + "::" + (this.msgHolder.mIsCloud ? "true" : "false") + "::" + this.msgHolder.value;
        } else if (this.msgHolder.mStrAlarmType.equals("VideoMotion")) {
            // Appends the first AlarmType entry from the JSON detail. This branch and the next two
            // write "false" as the cloud flag whatever mIsCloud is.
            resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "::" + this.msgHolder.mStrDateTime + "::" + this.pushItem.getId() + "::" + this.pushItem.getPushType() + "::" + last + "::" + "0" + "::" + "false" + "::" + this.msgHolder.mAlarmType;
        } else if (this.msgHolder.mStrAlarmType.equals("CoaxialAlarmLocal"))
            resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "::" + this.msgHolder.mStrDateTime + "::" + this.pushItem.getId() + "::" + this.pushItem.getPushType() + "::" + last + "::" + "0" + "::" + "false" + "::" + this.msgHolder.mPartName;
        else if ((this.msgHolder.mStrAlarmType.equals("AlarmLocal")) && (this.msgHolder.mPartName != null))
            resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "::" + this.msgHolder.mStrDateTime + "::" + "0" + "::" + "2" + "::" + last + "::" + "0" + "::" + "false" + "::" + this.msgHolder.mPartName;
        else if (this.msgHolder.mIsCloud)
            resultMsg = this.msgHolder.mStrDevName + "::" + this.msgHolder.mDeviceId + "::" + this.msgHolder.mStrChnNum + "::" + this.msgHolder.mStrAlarmType + "::" + this.msgHolder.mStrDateTime + "::" + this.msgHolder.mStrChnNum + "::" + 2 + "::" + last + "::" + 0 + "::" + (this.msgHolder.mIsCloud ? "true" : "false");
        else {
            // Default layout: the eight common fields, then "0" and the cloud flag. It reads
            // pushItem, which parseHolder set only when a push setting matched the channel and
            // type.
            resultMsg = this.msgHolder.mStrDevName
                    + "::" + this.msgHolder.mDeviceId
                    + "::" + this.msgHolder.mStrChnNum
                    + "::" + this.msgHolder.mStrAlarmType
                    + "::" + this.msgHolder.mStrDateTime
                    + "::" + this.pushItem.getId()
                    + "::" + this.pushItem.getPushType()
                    + "::" + last + "::" + 0 + "::" + (this.msgHolder.mIsCloud ? "true" : "false");
        }
        LogHelper.d("C2DM", "deal message : " + resultMsg, null);
        // The record is stored under the current index and then the index moves on. For example,
        // last = 5 stores key "5" and writes last = 6.
        sharedPreferencesEditor.putString(String.valueOf(last), resultMsg);
        last++;
        // last reaches 1 only when the stored counter was 0 or absent, so "first" is written as 0
        // together with the first record.
        if (last == 1) {
            sharedPreferencesEditor.putInt("first", 0);
        }

        sharedPreferencesEditor.putInt("last", last);
        // Edits are committed only when saving is enabled and the device id is below 1000000.
        // Otherwise the editor is dropped and neither the record nor the counter is saved, but the
        // record is still returned.
        if ((ProviderHub.getAppProvider().isPushMessageSaveEnabled()) && (msgHolder.mDeviceId < 1000000))
            sharedPreferencesEditor.commit();
        return resultMsg;
    }

    @Override
    protected void showAlarm(Context context, String notificationStr) {
        // Builds the label the same way as showNotification. The difference is that the intent is
        // handed to event subscribers instead of being posted through NotificationManager.
        String alarmStr = StringUtility.getAlarmStringByType(context, this.msgHolder.mStrAlarmType);
        if (this.msgHolder.mStrAlarmType.equals("FaceComparision")) {
            if ("1".equals(this.msgHolder.mMode))
                alarmStr = context.getString(R.string.push_stranger);
            else if ("null".equals(this.msgHolder.mCandidates))
                alarmStr = context.getString(com.mm.android.FrontlineWatcher.R.string.push_face);
            else {
                alarmStr = String.format(context.getString(R.string.push_check), new Object[]{this.msgHolder.mDataBaseName + "-" + (this.msgHolder.mName.equals("null") ? context.getString(R.string.common_no_name) : this.msgHolder.mName)});
            }
        }
        if (this.msgHolder.mStrAlarmType.equals("FaceComparision&FaceDetection")) {
            alarmStr = context.getString(com.mm.android.FrontlineWatcher.R.string.push_face);
        }

        // A part name hides the channel-name suffix, because the title then describes the part
        // switch rather than a channel.
        boolean isNeedShowChannelName = true;
        if (this.msgHolder.mPartName != null) {
            alarmStr = context.getString(com.mm.android.FrontlineWatcher.R.string.push_type_part_switch);
            isNeedShowChannelName = false;
        }

        // Same pieces as in showNotification, plus "-channel" at the end when a channel name is
        // known and there is no part name. For example, device "Gate" and channel "Door" end the
        // title with "    Gate-Door".
        String notificationTitle = alarmStr + ((this.msgHolder.mPartName == null) || (this.msgHolder.mPartName.equals("")) ? "" : StringUtility.getPartByType(context, this.msgHolder.mPartName)) + ((this.msgHolder.objectType == null) || (this.msgHolder.objectType.equals("")) ? "" : StringUtility.getObjectStringByType(context, this.msgHolder.objectType)) + (((this.msgHolder.value == null) || (this.msgHolder.value.equals(""))) ? "" : new StringBuilder().append(" ").append(this.msgHolder.value).toString()) + ((this.msgHolder.mAlarmType == null) || (this.msgHolder.mAlarmType.equals("")) ? " " : StringUtility.getAlarmTypeStringByType(context, this.msgHolder.mAlarmType)) + "    " + this.msgHolder.mStrDevName + ((this.msgHolder.mChannelName == null) || (this.msgHolder.mChannelName.equals("")) || (!isNeedShowChannelName) ? "" : new StringBuilder().append("-").append(this.msgHolder.mChannelName).toString());

        // Only battery alarms get the shortened title here; storage alarms keep the general title
        // built above.
        if (this.msgHolder.mStrAlarmType.contains("BatteryLowPower")) {
            notificationTitle = StringUtility.getAlarmStringByType(context, this.msgHolder.mStrAlarmType) + ((this.msgHolder.objectType == null) || (this.msgHolder.objectType.equals("")) ? "" : StringUtility.getObjectStringByType(context, this.msgHolder.objectType)) + (((this.msgHolder.value == null) || (this.msgHolder.value.equals(""))) ? "" : new StringBuilder().append(" ").append(this.msgHolder.value).toString()) + "    " + this.msgHolder.mStrDevName;
        }

        if (this.msgHolder.mStrAlarmType.contains("SCADADevAlarm")) {
            notificationTitle = StringUtility.getSolarAlarmByType(context, this.msgHolder.mSolarDesc) + " " + this.msgHolder.mSolarName + "-" + this.msgHolder.mSolarDeviceId;
        }

        if ((this.msgHolder.mPartName == null) && (this.msgHolder.mStrAlarmType.equals("AlarmLocal"))) {
            notificationTitle = alarmStr + "    " + this.msgHolder.mStrDevName + "-" + context.getString(R.string.remote_alarm_in);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context).setTicker(notificationTitle).setDefaults(Notification.DEFAULT_SOUND).setVibrate(new long[]{100, 250, 100, 500}).setAutoCancel(true);
        builder.setSmallIcon(R.drawable.small_base_icon);
        Intent intent = new Intent();
        intent.putExtra("type", true);
        intent.putExtra("msg", notificationStr);
        // The push type is chosen by the same rules as in showNotification; the extra ends as
        // "AlarmBoxAlarm", the item's push type, 0 or 2.
        String[] typeList = notificationStr.split("::");
        if (!this.msgHolder.mIsCloud) {
            if ((typeList != null) && (typeList.length >= 4) && (typeList[3].equals("AlarmBoxAlarm"))) {
                intent.putExtra("pushType", "AlarmBoxAlarm");
            } else {
                intent.putExtra("pushType", this.msgHolder.mStrAlarmType);
                if (this.pushItem == null)
                    intent.putExtra("pushType", 0);
                else
                    intent.putExtra("pushType", this.pushItem.getPushType());
            }
        } else {
            intent.putExtra("pushType", 2);
        }
        intent.putExtra("source", 7);

        if (this.isNoAnswerCall)
            intent.putExtra("NoAnswerCall", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The push message screen is always the target here; number-stat summaries get no special
        // screen in this path.
        intent.setClass(context, ProviderHub.getAppProvider().getPushMessageActivityClass());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent).setContentTitle(notificationTitle).setContentText(this.msgHolder.mStrDateTime).build();
        // Channel setup follows the same rule as in showNotification, so the "Alarm" channel also
        // exists on API 26 and later when only this path runs.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationChannel channel = new NotificationChannel(AppUtils.getAppName(context)+"Alarm", AppUtils.getAppName(context)+"Alarm", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(AppUtils.getAppName(context)+"Alarm").build();
        }
        // The launch intent travels in a MessageHWOpenEvent on the default EventBus. This method
        // never calls NotificationManager.notify.
        EventBus.getDefault().post(new MessageHWOpenEvent(null, intent));
        // Same message-state reset as in showNotification, then the listeners are told; no
        // MessageReceiveEvent is posted here.
        int status = ProviderHub.getSettingProvider().getMessageState();
        if ((status != 0) && (status != 1)) {
            ProviderHub.getSettingProvider().setMessageState(0);
        }
        for (MessageListener listener : this.listeners)
            listener.onUpdate();
    }

    @Override
    protected PushMsgHolder parseHolder(String msg) {

        LogHelper.e("msg", msg, null);
        // Each message gets a fresh holder, which is returned. isNoAnswerCall is cleared right
        // away, while pushItem keeps its value until the channel lookup below.
        PushMsgHolder msgHolder = new PushMsgHolder();

        this.isNoAnswerCall = false;
        // Header fields are separated by "::"; an optional JSON detail follows "::||"
        String[] temp = msg.split("::\\|\\|");
        // The header needs at least five fields or the indexing below throws. For example,
        // "Gate::SN1::2::VideoMotion::T::||{...}" gives temp[0] = "Gate::SN1::2::VideoMotion::T"
        // and temp[1] = the JSON.
        String[] list = temp[0].split("::");
        msgHolder.mStrDevName = list[0];
        // Field 1 is the key used to find the device by UID and by serial number. Once a device is
        // found, its own id and name replace the header values.
        msgHolder.mStrUID = list[1];
        msgHolder.mStrChnNum = list[2];
        msgHolder.mStrAlarmType = list[3];
        msgHolder.mStrDateTime = list[4];


        // The channel field must be a decimal integer; otherwise Integer.valueOf throws
        // NumberFormatException, and nothing in this method catches it.
        msgHolder.mRealChannelNum = Integer.valueOf(list[2]);
        // The in-memory device list is checked first, then the stored device table for the current
        // account, searched by the same string as a serial number.
        Device device = DeviceManager.instance().getDeviceByUID(msgHolder.mStrUID);
        if (device == null) {
            device = DeviceDao.getInstance(ProviderHub.getSettingProvider().getAppContext(),
                    ProviderHub.getAccountProvider().getUsername(3)).getDeviceBySN(msgHolder.mStrUID).toDevice();
        }

        // Only devices of type 0 are processed. A missing device or any other type leaves the
        // message marked as not belonging.
        if ((device != null) && (device.getType() == 0)) {
            msgHolder.mIsBelong = true;
            msgHolder.mDeviceId = device.getId();
            msgHolder.mStrDevName = device.getDeviceName();

            // Two parts mean a JSON detail followed "::||". getJSONObject throws when EventDetail
            // is absent, and the catch below then clears mIsBelong.
            if (temp.length == 2) {
                try {
                    JSONObject jsonRoot = new JSONObject(temp[1]);
                    JSONObject jsonEventDetail = jsonRoot.getJSONObject("EventDetail");
                    if (jsonEventDetail != null) {
                        // For NoAnswerCall the target is an optional sixth header field. The call
                        // id comes from "CallId", or from "CallID" when the first key is absent.
                        if (msgHolder.mStrAlarmType.equals("NoAnswerCall")) {
                            this.isNoAnswerCall = true;
                            if (list.length > 5) {
                                msgHolder.mTarget = list[5];
                            }
                            if (jsonEventDetail.has("CallId")) {
                                msgHolder.mCallID = jsonEventDetail.getString("CallId");
                            } else if (jsonEventDetail.has("CallID")) {
                                msgHolder.mCallID = jsonEventDetail.getString("CallID");
                            }
                        } else if (msgHolder.mStrAlarmType.equals("CallNoAnswered")) {
                            // CallNoAnswered has no target field, so the literal "NULL" is stored;
                            // the call id keys are read the same way as above.
                            this.isNoAnswerCall = true;
                            msgHolder.mTarget = "NULL";
                            if (jsonEventDetail.has("CallId")) {
                                msgHolder.mCallID = jsonEventDetail.getString("CallId");
                            } else if (jsonEventDetail.has("CallID")) {
                                msgHolder.mCallID = jsonEventDetail.getString("CallID");
                            }
                        } else if (msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {

                            // getString throws when SenseMethod is missing, so a transmit alarm
                            // without it is rejected by the catch.
                            msgHolder.mSenseMethod = jsonEventDetail.getString("SenseMethod");
                        } else if (msgHolder.mStrAlarmType.equals("FaceComparision")) {
                            // These six keys are required. If any one is missing, getString throws
                            // and the whole message is marked as not belonging.
                            msgHolder.CandPath = jsonEventDetail.getString("CandPath");
                            msgHolder.ObjPath = jsonEventDetail.getString("ObjPath");
                            msgHolder.OriPath = jsonEventDetail.getString("OriPath");
                            msgHolder.mDataBaseName = jsonEventDetail.getString("Range");

                            // A similarity that is not an integer leaves the holder's default
                            // value unchanged.
                            String similary = jsonEventDetail.getString("Sim");
                            if (NumberUtilty.isInteger(similary)) {
                                msgHolder.similarity = Integer.parseInt(similary);
                            }
                            msgHolder.mName = jsonEventDetail.getString("Name");
                            msgHolder.mChannelName = jsonEventDetail.getString("ChName");
                            if (jsonEventDetail.has("Mode")) {
                                msgHolder.mMode = jsonEventDetail.getString("Mode");
                                msgHolder.mCandidates = jsonEventDetail.getString("Candidates");
                                // A mode of "1" that still comes with candidates is turned into
                                // "0". After this, mode "1" always means no candidate matched.
                                if (!"null".equals(msgHolder.mCandidates) && "1".equals(msgHolder.mMode)) {
                                    msgHolder.mMode = "0";
                                }
                                if (jsonEventDetail.has("Face")) {
                                    JSONObject subJson = jsonEventDetail.getJSONObject("Face");
                                    // Feature may arrive as the string "null"; only a real array
                                    // is scanned.
                                    if (subJson.has("Feature")
                                            && !"null".equals(subJson.getString("Feature"))) {
                                        JSONArray featureJsonArray = subJson.getJSONArray("Feature");
                                        // Glasses are recorded on their own. Each expression word
                                        // overwrites mSimle, so the last one in the array wins:
                                        // ["Smile","Happy"] leaves "Happy".
                                        for (int i = 0; i < featureJsonArray.length(); i++) {
                                            if ("WearGlasses".equals(featureJsonArray.getString(i))) {
                                                msgHolder.mGlasses = "WearGlasses";
                                            }
                                            if ("Smile".equals(featureJsonArray.getString(i))) {
                                                msgHolder.mSimle = "Smile";
                                            }
                                            if ("Anger".equals(featureJsonArray.getString(i))) {
                                                msgHolder.mSimle = "Anger";
                                            }
                                            if ("Sadness".equals(featureJsonArray.getString(i))) {
                                                msgHolder.mSimle = "Sadness";
                                            }
                                            if ("Disgust".equals(featureJsonArray.getString(i))) {
                                                msgHolder.mSimle = "Disgust";
                                            }
                                            if ("Fear".equals(featureJsonArray.getString(i))) {
                                                msgHolder.mSimle = "Fear";
                                            }
                                            if ("Surprise".equals(featureJsonArray.getString(i))) {
                                                msgHolder.mSimle = "Surprise";
                                            }
                                            if ("Calmness".equals(featureJsonArray.getString(i))) {
                                                msgHolder.mSimle = "Calmness";
                                            }
                                            if ("Happy".equals(featureJsonArray.getString(i))) {
                                                msgHolder.mSimle = "Happy";
                                            }
                                            if ("Confused".equals(featureJsonArray.getString(i))) {
                                                msgHolder.mSimle = "Confused";
                                            }
                                            if ("Neutral".equals(featureJsonArray.getString(i))) {
                                                msgHolder.mSimle = "Neutral";
                                            }
                                        }
                                    }

                                    // Each attribute is copied only when present; absent ones keep
                                    // the holder's defaults.
                                    if (subJson.has("Sex")) {
                                        msgHolder.mSex = subJson.getString("Sex");
                                    }
                                    if (subJson.has("Age")) {
                                        msgHolder.mAge = subJson.getString("Age");
                                    }
                                    if (subJson.has("Mask")) {
                                        msgHolder.mMask = subJson.getString("Mask");
                                    }
                                    if (subJson.has("Beard")) {
                                        msgHolder.mBeard = subJson.getString("Beard");
                                    }

                                }
                            }

                        } else if (msgHolder.mStrAlarmType.equals("CrossLineDetection")) {

                            // Only the first entry of "Objects" is used, and an empty array makes
                            // getJSONObject(0) throw into the catch. Without "Objects", the single
                            // "Object" form is read instead.
                            if (jsonEventDetail.has("Objects")) {
                                JSONArray objectsArray = jsonEventDetail.getJSONArray("Objects");
                                JSONObject subJson = objectsArray.getJSONObject(0);
                                if (jsonEventDetail.has("snap_FilePath")) {
                                    msgHolder.bigImage = jsonEventDetail.getString("snap_FilePath");
                                }
                                if (subJson.has("ObjectType")) {
                                    msgHolder.objectType = subJson.getString("ObjectType");
                                }
                                if (subJson.has("FilePath")) {
                                    msgHolder.smallImage = subJson.getString("FilePath");
                                }
                            } else if (jsonEventDetail.has("Object")) {
                                JSONObject subJson = jsonEventDetail.getJSONObject("Object");

                                if (subJson.has("ObjectType")) {
                                    msgHolder.objectType = subJson.getString("ObjectType");
                                }
                                if (jsonEventDetail.has("snap_FilePath")) {
                                    msgHolder.bigImage = jsonEventDetail.getString("snap_FilePath");
                                }


                                if (subJson.has("FilePath")) {
                                    msgHolder.smallImage = subJson.getString("FilePath");
                                }
                            }
                            // Empty or absent values become the string "null", so the cross-line
                            // record always has these three fields. An objectType of "null" makes
                            // buildParsedMessage skip the object layout.
                            if (TextUtils.isEmpty(msgHolder.objectType)) {
                                msgHolder.objectType = "null";
                            }
                            if (TextUtils.isEmpty(msgHolder.bigImage)) {
                                msgHolder.bigImage = "null";
                            }
                            if (TextUtils.isEmpty(msgHolder.smallImage)) {
                                msgHolder.smallImage = "null";
                            }

                        } else if (msgHolder.mStrAlarmType.equals("CrossRegionDetection")) {

                            // Handled exactly like CrossLineDetection: the first object or the
                            // single Object, then "null" placeholders.
                            if (jsonEventDetail.has("Objects")) {
                                JSONArray objectsArray = jsonEventDetail.getJSONArray("Objects");
                                JSONObject subJson = objectsArray.getJSONObject(0);
                                if (jsonEventDetail.has("snap_FilePath")) {
                                    msgHolder.bigImage = jsonEventDetail.getString("snap_FilePath");
                                }
                                if (subJson.has("ObjectType")) {
                                    msgHolder.objectType = subJson.getString("ObjectType");
                                }
                                if (subJson.has("FilePath")) {
                                    msgHolder.smallImage = subJson.getString("FilePath");
                                }
                            } else if (jsonEventDetail.has("Object")) {
                                JSONObject subJson = jsonEventDetail.getJSONObject("Object");

                                if (subJson.has("ObjectType")) {
                                    msgHolder.objectType = subJson.getString("ObjectType");
                                }
                                if (jsonEventDetail.has("snap_FilePath")) {
                                    msgHolder.bigImage = jsonEventDetail.getString("snap_FilePath");
                                }


                                if (subJson.has("FilePath")) {
                                    msgHolder.smallImage = subJson.getString("FilePath");
                                }
                            }
                            if (TextUtils.isEmpty(msgHolder.objectType)) {
                                msgHolder.objectType = "null";
                            }
                            if (TextUtils.isEmpty(msgHolder.bigImage)) {
                                msgHolder.bigImage = "null";
                            }
                            if (TextUtils.isEmpty(msgHolder.smallImage)) {
                                msgHolder.smallImage = "null";
                            }

                        } else if ((msgHolder.mStrAlarmType.equals("CoaxialHighTemperatureAlarm")) || (msgHolder.mStrAlarmType.equals("CoaxialLowTemperatureAlarm"))) {

                            // The unit is appended for display, so Value "36" becomes "36℃".
                            if (jsonEventDetail.has("Value")) {
                                msgHolder.value = (jsonEventDetail.getString("Value") + "℃");
                            }
                        } else if ((msgHolder.mStrAlarmType.equals("CoaxialHighHumidityAlarm")) || (msgHolder.mStrAlarmType.equals("CoaxialLowHumidityAlarm"))) {

                            // Humidity gets "H" appended, so Value "60" becomes "60H".
                            if (jsonEventDetail.has("Value")) {
                                msgHolder.value = (jsonEventDetail.getString("Value") + "H");
                            }
                        } else if (msgHolder.mStrAlarmType.equals("VideoMotion")) {
                            // Only the first AlarmType entry is kept; an empty array leaves
                            // mAlarmType unset, and the title then shows a single space for it.
                            if (jsonEventDetail.has("AlarmType")) {
                                JSONArray array = jsonEventDetail.getJSONArray("AlarmType");
                                if (array.length() > 0)
                                    msgHolder.mAlarmType = array.getString(0);
                            }
                        } else if (msgHolder.mStrAlarmType.equals("CoaxialAlarmLocal")) {
                            // SenseMethod becomes the part name, which switches the title to the
                            // part-switch text and ends up as the last record field.
                            if (jsonEventDetail.has("SenseMethod")) {
                                msgHolder.mPartName = jsonEventDetail.getString("SenseMethod");
                            }
                        } else if (msgHolder.mStrAlarmType.equals("AlarmLocal")) {
                            // A part name also keeps AlarmLocal messages belonging after the
                            // push-setting check below.
                            if (jsonEventDetail.has("SenseMethod")) {
                                msgHolder.mPartName = jsonEventDetail.getString("SenseMethod");
                            }

                        } else if (msgHolder.mStrAlarmType.equals("SCADADevAlarm")) {
                            // All three solar fields are optional; absent ones keep the holder's
                            // defaults and appear in the SCADA title as they are.
                            if (jsonEventDetail.has("Desc")) {
                                msgHolder.mSolarDesc = jsonEventDetail.getString("Desc");
                            }
                            if (jsonEventDetail.has("DevName")) {
                                msgHolder.mSolarName = jsonEventDetail.getString("DevName");
                            }
                            if (jsonEventDetail.has("DeviceId")) {
                                msgHolder.mSolarDeviceId = jsonEventDetail.getString("DeviceId");
                            }
                        } else if (msgHolder.mStrAlarmType.equals("AlarmBoxAlarm")) {
                            // Both indexes are optional strings; buildParsedMessage joins them as
                            // "box&&alarm".
                            if (jsonEventDetail.has("AlarmBoxIndex")) {
                                msgHolder.mAlarmBoxIndex = jsonEventDetail.getString("AlarmBoxIndex");
                            }
                            if (jsonEventDetail.has("AlarmIndex")) {
                                msgHolder.mAlarmIndex = jsonEventDetail.getString("AlarmIndex");
                            }
                        } else if (msgHolder.mStrAlarmType.equals("TrafficJunction") || "AnatomyTempDetectToPhone".equals(msgHolder.mStrAlarmType) || msgHolder.mStrAlarmType.equals("ParkingDetection")) {
                            // The raw EventDetail JSON text is kept for these types without
                            // parsing its fields.
                            if (jsonRoot.has("EventDetail")) {
                                msgHolder.mEventDetail = jsonRoot.getString("EventDetail");
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure clears mIsBelong. Later steps can set it back to true:
                    // AlarmBoxAlarm, AlarmLocal with a part name, or a cloud device with a cloud
                    // account.
                    msgHolder.mIsBelong = false;

                    e.printStackTrace();
                }
            } else {

                // Without JSON the call fields come from the header, so NoAnswerCall needs seven
                // fields and CallNoAnswered six, or indexing throws.
                if (msgHolder.mStrAlarmType.equals("NoAnswerCall")) {
                    this.isNoAnswerCall = true;
                    msgHolder.mTarget = list[5];
                    msgHolder.mCallID = list[6];
                } else if (msgHolder.mStrAlarmType.equals("CallNoAnswered")) {
                    this.isNoAnswerCall = true;
                    msgHolder.mTarget = "NULL";
                    msgHolder.mCallID = list[5];
                }
            }
            // Alarm-box alarms skip the channel and push-setting lookup and always return as
            // belonging.
            if (msgHolder.mStrAlarmType.contains("AlarmBoxAlarm")) {
                msgHolder.mIsBelong = true;
                return msgHolder;
            }

            // Cloud devices are looked up by serial and channel number. Local channel numbers
            // above the last index are clamped to it: with 4 channels and channel 6, 3 < 6, so
            // channel 3 is used.
            int iChannelCount = device.getChannelCount();
            Channel channel = null;

            if (device.isFromCloud()) {
                ChannelEntity channelEntity = ChannelDao.getInstance(ProviderHub.getSettingProvider().getAppContext(), ProviderHub.getAccountProvider().getUsername(3)).getChannelBySNAndNum(msgHolder.mStrUID, Integer.valueOf(msgHolder.mStrChnNum));
                if (channelEntity != null) {
                    channel = channelEntity.toChannel();
                }

            } else if (iChannelCount - 1 < Integer.valueOf(msgHolder.mStrChnNum))
                channel = ChannelManager.instance().getChannelByDIDAndNum(msgHolder.mDeviceId, Integer.valueOf(iChannelCount - 1));
            else {
                channel = ChannelManager.instance().getChannelByDIDAndNum(msgHolder.mDeviceId, Integer.valueOf(msgHolder.mStrChnNum));
            }
            this.pushItem = null;
            if (channel != null) {
                msgHolder.mChannelName = channel.getName();
                // The push setting is matched by channel id and exact alarm type. A type
                // containing SceneChange falls back to the generic SceneChange setting for that
                // channel.
                this.pushItem = PushManager.instance().getPushItemByChannelIDAndType(channel.getId(), msgHolder.mStrAlarmType);
                if (this.pushItem == null) {
                    if (msgHolder.mStrAlarmType.contains("SceneChange")) {
                        this.pushItem = PushManager.instance().getPushItemByChannelIDAndTypeOnlySceneChange(channel.getId(), "SceneChange");
                    }
                }
            }
            // Without a matching push setting the message is marked as not belonging. AlarmLocal
            // with a part name is set back to true on the next check.
            if (this.pushItem == null)
                msgHolder.mIsBelong = false;
            if (("AlarmLocal".equals(msgHolder.mStrAlarmType)) && (msgHolder.mPartName != null)) {
                msgHolder.mIsBelong = true;
            }
            // For cloud devices the cloud account decides, whatever the push-setting result was. A
            // non-empty account makes the message belong and marks it as cloud; an empty one
            // rejects it.
            String cloudName = ProviderHub.getCloudProvider().getCloudAccount();
            if (device.isFromCloud()) {
                if (!TextUtils.isEmpty(cloudName)) {
                    msgHolder.mIsBelong = true;
                    msgHolder.mIsCloud = true;
                } else {
                    msgHolder.mIsBelong = false;
                }
            }
        } else {
            msgHolder.mIsBelong = false;
        }

        // mIsBelong holds the final verdict. The caller gets the holder even when it is false,
        // with whatever fields were filled before the rejection.
        return msgHolder;
    }
}
