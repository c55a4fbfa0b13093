/*
 * Static helpers for alarm messages. They set and clear two bits of a message's query flag, track
 * message type names in a static map, cancel the app's notifications, and sort alarm type strings
 * into groups by case-insensitive name match. They also keep a last-message time per key in
 * preferences. isNewerThanLast reads back the long that saveLastMessageTime or saveLatestMessageId
 * wrote under the same key, so writer and reader must agree on that key. Both maps are static and
 * shared by every caller in the process.
 */
package message.alarm;

import android.app.NotificationManager;
import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import app.provider3.ProviderHub;

import java.util.HashMap;
import java.util.Map;

public class AlarmMessageHelper {

	/**
	 * Message type names (the enum constant name) map to 1 while marked. markMsgType adds an entry
	 * and unmarkMsgType removes it, so marking the same type twice still leaves a single entry.
	 */
	private static Map<String, Integer> pendingTypes = new HashMap<String, Integer>();

	/**
	 * Emptied together with the system notifications in clearNotifications.
	 */
	private static Map<Integer, Integer> notifiedIds = new HashMap<Integer, Integer>();

	/**
	 * Bit 0x02 of the query flag is the first mark and 0x01 the last mark. Starting from 0,
	 * markFirst gives 2 and markLast then gives 3. A null message is ignored here and in the three
	 * methods below.
	 */
	public static void markFirst(UniAlarmMessageInfo uniAlarmMessageInfo) {
		if (uniAlarmMessageInfo != null) {
			uniAlarmMessageInfo.setQueryFlag(uniAlarmMessageInfo.getQueryFlag() | 0x02);
		}
	}

	public static void markLast(UniAlarmMessageInfo uniAlarmMessageInfo) {
		if (uniAlarmMessageInfo != null) {
			uniAlarmMessageInfo.setQueryFlag(uniAlarmMessageInfo.getQueryFlag() | 0x01);
		}
	}

	/**
	 * Masking with 0x02 keeps only the first-mark bit, so 3 becomes 2 and 1 becomes 0. Any bit
	 * other than 0x01 and 0x02 is cleared as well.
	 */
	public static void unmarkLast(UniAlarmMessageInfo uniAlarmMessageInfo) {
		if (uniAlarmMessageInfo != null) {
			uniAlarmMessageInfo.setQueryFlag(uniAlarmMessageInfo.getQueryFlag() & 0x02);
		}
	}

	/**
	 * Masking with 0x01 keeps only the last-mark bit, so 3 becomes 1 and 2 becomes 0.
	 */
	public static void unmarkFirst(UniAlarmMessageInfo uniAlarmMessageInfo) {
		if (uniAlarmMessageInfo != null) {
			uniAlarmMessageInfo.setQueryFlag(uniAlarmMessageInfo.getQueryFlag() & 0x01);
		}
	}

	public static void markMsgType(UniMessageInfo.MsgType msgType) {
		if (msgType == null || pendingTypes == null) return;
		pendingTypes.put(msgType.name(), 1);
	}

	public static void unmarkMsgType(UniMessageInfo.MsgType msgType) {
		if (msgType == null || pendingTypes == null) return;
		pendingTypes.remove(msgType.name());
	}

	public static void clearNotifications(Context ctx) {
		if(ctx == null)
			return;
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes the notifications this app has posted, and the id map is emptied right
		// after so it matches the now-empty shade.
		notificationManager.cancelAll();
		notifiedIds.clear();
	}

	/**
	 * Returns false for the door-opened, temperature, humidity, fault, battery and electric types,
	 * and true for every other string. That includes null, because equalsIgnoreCase(null) is false
	 * for each test.
	 */
	public static boolean isNotifiableAlarm(String alarmType) {
		return !(UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(alarmType)
				|| UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(alarmType)
				|| UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(alarmType)   //温湿度
				|| UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(alarmType)
				|| UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(alarmType)
				|| UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(alarmType)
				|| UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(alarmType)        //故障
				|| UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(alarmType)   //电池
				|| UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(alarmType)
		);
	}

	/**
	 * 是否通电断电或空气质量消息
	 */
	public static boolean isGeneralMessage(String msgType) {
		// equalsIgnoreCase tolerates null but replace does not, hence the null guard on the pm2.5
		// test. Removing dots first lets both "pm2.5Abnormal" and "pm25Abnormal" match.
		return UniAlarmMessageType.alkElec.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.litElec.name().equalsIgnoreCase(msgType)
				|| UniAlarmMessageType.electricity.name().equalsIgnoreCase(msgType) //断电消息
				|| (msgType != null && UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(msgType.replace(".", "")))
				|| UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(msgType)
				;
	}

	/**
	 * Whether a tap on the message opens a detail (the same types that are notified).
	 */
	public static boolean isSupported(String alarmType) {
		return isNotifiableAlarm(alarmType);
	}

	/**判断msg的deviceInfoTime是不是最新的
	 */
	public static boolean isNewerThanLast(String identify, long time, Context mContext) {
		// The comparison is strict: with 500 stored, a time of 500 returns false and 501 returns
		// true.
		long lastMessageTime = PreferencesHelper.getInstance(mContext).getLong(identify);
		LogHelper.d("blue", "lastMessageTime = " + lastMessageTime, null);
		return time > lastMessageTime;
	}

	/**保存本地记录的最新消息时间
	 * @param id 设备id
	 * @param time 消息时间
	 * @param mContext 上下文
	 */
	public static void saveLastMessageTime(String id, long time, Context mContext) {
		// The id is used as the preferences key exactly as given; isNewerThanLast must receive the
		// same key to read this value back.
		PreferencesHelper.getInstance(mContext).set(id, time);
	}

	/**
	 * Records the newest message id of a list the user has seen, under the key that
	 * isNewerThanLast reads (the marks belong to the account signed in now).
	 */
	public static void saveLatestMessageId(String id, long time, String userId) {
		// Writes under id through the context that ProviderHub supplies, so callers of this
		// variant need no Context of their own.
		saveLastMessageTime(id, time, ProviderHub.getAppProvider().getContext());
	}
}
