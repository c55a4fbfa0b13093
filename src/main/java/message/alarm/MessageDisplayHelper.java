/*
 * Turns alarm message data into what the message list shows. It picks a title string from string
 * resources by alarm type, and a cover drawable by alarm type and device type. It also maps a
 * model code to a device type name. Both title entry points feed getMessageText: getDisplayText
 * serves a single alarm message and getLatestDisplayText a channel's latest message.
 * getMessageText uses the type, the remark and the child or ap type. All matching compares enum
 * constant names or device type strings against the incoming text, so results follow those strings
 * exactly.
 */
package message.alarm;

import android.content.Context;
import android.text.TextUtils;

import app.res.anim.DrawableRes;
import app.res.anim.StringRes;

import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

public class MessageDisplayHelper {

    /**
     * 用途相同的报警归类，返回对应的显示文本
     */
    private static String getMessageText(Context context, String msgName, String msgType
            , String remark, String apType) {
        // Starts from the unknown-alarm text and walks a chain of case-insensitive name tests in
        // which the first match wins. A null type, an unlisted type, or a type whose branch
        // assigns nothing keeps that default. Example: msgType "MOBILEDETECT" matches mobileDetect
        // and returns the video motion text.
        if (context == null)
            return "error";
        String ret = context.getString(StringRes.message_msgtype_unknownalarm);
        if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(msgType)) {
                ret = context.getString(StringRes.message_msgtype_alarmpir);
        }
        else if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(msgType)) {
                // videoMotion and mobileDetect share one text, as lowPower and wireLessDevLowPower
                // do just below.
                ret = context.getString(StringRes.message_msgtype_videomotion);

        }
        else if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(msgType)){
                ret = context.getString(StringRes.message_msgtype_wirelessdevlowpower);
        }
        else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_movealarm);
        } else if (UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_nomovealarm);
        } else if (UniAlarmMessageType.noZigbeeAir.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_nozigbeeair);
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_magnetomeralarm);
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_objectmoved);
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_sensorabnormal);
        } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(msgType)) {
            // 移动侦测与人体检测文本拼接
            ret = context.getString(StringRes.message_msgtype_videomotion) + context.getString(StringRes.message_msgtype_humandetect);
        } else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(msgType)) {
            // The ap type is resolved to a child type through MessageProvider. For a Channel this
            // branch assigns nothing, so the unknown-alarm text remains.
            if (MessageProvider.getChildType(apType) != UniChannelLatestMessageInfo.ChildType.Channel)
                ret = context.getString(StringRes.message_msgtype_opendoorabnormal);
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(msgType)) {
            // For a Channel child type the remark is formatted into the someone-goes-home title.
            // Any other child type gets the plain door-opened text without the remark.
            if (MessageProvider.getChildType(apType) == UniChannelLatestMessageInfo.ChildType.Channel)
                ret = String.format(context.getString(StringRes.message_title_someone_gohome), remark);
            else
                ret = context.getString(StringRes.message_msgtype_beopeneddoor);
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_pressthedoor);
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_urgencyalarm);
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_wateralarm);
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_faultalarm);
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_checkalarm);
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_smokealarm);
        } else if (UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(msgType)) {
            // Cloud storage expiry shows the package expiration content string rather than a short
            // alarm name.
            ret = context.getString(StringRes.message_msgtype_packageexpirationcontent);
        }  else if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(msgType)) {
            ret = context.getString(StringRes.message_msgtype_deviceshare);
        } else if (UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(msgType)) {
            // The remark is passed as the format argument here, the same way the hijack branch
            // below builds its title.
            ret = String.format(context.getString(StringRes.message_title_someone_try_to_open_the_door), remark);
        } else if (UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.hoveringAlarm.name().equalsIgnoreCase(msgType)) {
        } else if ((UniAlarmMessageType.hijackAlarm.name().equalsIgnoreCase(msgType))) {
            ret = String.format(context.getString(StringRes.message_title_someone_is_intimidated), remark);
        } else if ((UniAlarmMessageType.callEvent.name().equalsIgnoreCase(msgType))
                || UniAlarmMessageType.alkElec.name().equalsIgnoreCase(msgType)
				|| UniAlarmMessageType.litElec.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(msgType)) {
        } else if(UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(msgType)
                ||UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(msgType)
                ||UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(msgType)
                ||UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(msgType)
				|| UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(msgType) //空气质量
				|| UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(msgType)
				|| "pm2.5Abnormal".equalsIgnoreCase(msgType)

		) {

        }

        // Types caught by a branch that assigns nothing, such as engineOpenedDoor or the
        // temperature and air-quality group, arrive here still holding the unknown-alarm text.
        return ret;
    }

    /**获取显示Title
     */
    public static String getDisplayText(Context context, UniAlarmMessageInfo msgInfo) {
        // A null context or message yields the literal "error" rather than a resource string.
        if (context == null || msgInfo == null)
            return "error";
        // A non-empty description takes priority over the type lookup. TextUtils.isEmpty treats
        // both null and "" as empty, so either one falls through to getMessageText.
        String ret = msgInfo.getDescription();
        if (!TextUtils.isEmpty(ret)) return ret;
        // The message's child type goes into the apType slot, which the door branches resolve
        // through MessageProvider.
        return getMessageText(context, msgInfo.getName(), msgInfo.getAlarmMessageType(), msgInfo.getRemark(),msgInfo.getChildType());
    }

    /**
     * Unlike getDisplayText, this never looks at a description and always derives the title from
     * the type. It passes the ap type for the door branches.
     */
    public static String getLatestDisplayText(Context context, UniChannelLatestMessageInfo msgInfo) {
        if (context == null || msgInfo == null)
            return "error";
        return getMessageText(context, msgInfo.getName(), msgInfo.getAlarmMessageType(), msgInfo.getRemark(),msgInfo.getApType());
    }


    public static int getCoverResId(String msgType, String sDeviceType) {
        // The small default cover stays when neither stage below matches, for example with a null
        // type and a null device type.
        int coverResId = DrawableRes.message_module_common_defaultcover_small;

		// The first stage picks the PIR cover from the alarm type. The device stage that follows
		// always runs and overrides it on a match. Example: alarmPIR from an unlisted device
		// returns the PIR cover, but alarmPIR from a WS1 returns the WS1 cover.
		if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(msgType)
				|| UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(msgType)
				|| UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(msgType)
				|| UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(msgType)
                ) {
			coverResId = DrawableRes.message_module_message_cover_pir;
		}

		// Most model codes are compared with case-sensitive equals, while the category names and
		// SAK923, GASK9A and AD2 use equalsIgnoreCase. The constant is always on the left, so a
		// null sDeviceType simply matches nothing.
		if (UniDeviceInfo.DeviceType.WD1.getDeviceTypeStr().equals(sDeviceType)
                || UniDeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)) {
			coverResId = DrawableRes.message_module_message_cover_wd1;
		} else if (UniDeviceInfo.DeviceType.WM1.getDeviceTypeStr().equals(sDeviceType)
                || UniDeviceInfo.DeviceType.WM2.getDeviceTypeStr().equals(sDeviceType)
                || UniDeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)) {
			coverResId = DrawableRes.message_module_message_cover_wm1;
		} else if (UniDeviceInfo.DeviceType.WP2.getDeviceTypeStr().equals(sDeviceType)
                ||UniDeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)) {
			coverResId = DrawableRes.message_module_message_cover_wp2;
		} else if (UniDeviceInfo.DeviceType.WP3.getDeviceTypeStr().equals(sDeviceType)
                ||UniDeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)) {
			coverResId = DrawableRes.message_module_message_cover_wp3;
		} else if (UniDeviceInfo.DeviceType.WE1.getDeviceTypeStr().equals(sDeviceType)
                || UniDeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)) {
			coverResId = DrawableRes.message_module_message_cover_we1;
		} else if (UniDeviceInfo.DeviceType.LOCK.getDeviceTypeStr().equals(sDeviceType)
                || UniDeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)) {
			coverResId = DrawableRes.message_module_message_cover_lock;
        } else if (UniDeviceInfo.DeviceType.WL1.getDeviceTypeStr().equals(sDeviceType)
                || UniDeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)) {
            coverResId = DrawableRes.message_module_message_cover_wl1;
        } else if (UniDeviceInfo.DeviceType.WS1.getDeviceTypeStr().equals(sDeviceType)
                || UniDeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)) {
            coverResId = DrawableRes.message_module_message_cover_ws1;
        } else if (UniDeviceInfo.DeviceType.SAK923.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)
                || UniDeviceInfo.DeviceType.SmokeAlarmDetector.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)) {
            coverResId = DrawableRes.message_module_message_cover_firedetector;
        } else if (UniDeviceInfo.DeviceType.GASK9A.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)
                || UniDeviceInfo.DeviceType.CombustibleGasDetector.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)) {
            coverResId = DrawableRes.message_module_message_cover_detector;
        } else if (UniDeviceInfo.DeviceType.AD2.getDeviceTypeStr().equalsIgnoreCase(sDeviceType)) {
            coverResId = DrawableRes.message_cover_ad2;
        }
        return coverResId;
    }


	// 将设备型号映射为设备类型名称，无匹配时返回空串
	public static String mapDeviceType(String deviceType) {
		// Matches on enum constant names, not on the getDeviceTypeStr values that getCoverResId
		// compares, and ignores case. So "wd1" maps to "MAGNETOMER".
		if (UniDeviceInfo.DeviceType.WD1.name().equalsIgnoreCase(deviceType)) {
			return UniDeviceInfo.DeviceType.MAGNETOMER.name();
		} else if (UniDeviceInfo.DeviceType.WP2.name().equalsIgnoreCase(deviceType)) {
			return UniDeviceInfo.DeviceType.DEFENCE.name();
		} else if (UniDeviceInfo.DeviceType.WP3.name().equalsIgnoreCase(deviceType)) {
			return UniDeviceInfo.DeviceType.CURTAINSENSOR.name();
		} else if (UniDeviceInfo.DeviceType.WM1.name().equalsIgnoreCase(deviceType)) {
			// WM1, WM2 and WR1 all map to MOBILESENSOR, so for these three the original model
			// cannot be recovered from the result.
			return UniDeviceInfo.DeviceType.MOBILESENSOR.name();
		} else if (UniDeviceInfo.DeviceType.WM2.name().equalsIgnoreCase(deviceType)) {
			return UniDeviceInfo.DeviceType.MOBILESENSOR.name();
		} else if (UniDeviceInfo.DeviceType.WR1.name().equalsIgnoreCase(deviceType)) {
			return UniDeviceInfo.DeviceType.MOBILESENSOR.name();
		} else if (UniDeviceInfo.DeviceType.WE1.name().equalsIgnoreCase(deviceType)) {
			return UniDeviceInfo.DeviceType.URGENCYBUTTON.name();
		} else if (UniDeviceInfo.DeviceType.LOCK.name().equalsIgnoreCase(deviceType)) {
			return UniDeviceInfo.DeviceType.SMARTLOCK.name();
		} else if (UniDeviceInfo.DeviceType.WL1.name().equalsIgnoreCase(deviceType)) {
            return UniDeviceInfo.DeviceType.WATERDETECTOR.name();
        } else if (UniDeviceInfo.DeviceType.WS1.name().equalsIgnoreCase(deviceType)) {
            return UniDeviceInfo.DeviceType.SMOKEDETECTOR.name();
        } else if (UniDeviceInfo.DeviceType.SAK923.name().equalsIgnoreCase(deviceType)) {
            return UniDeviceInfo.DeviceType.SmokeAlarmDetector.name();
        } else if (UniDeviceInfo.DeviceType.GASK9A.name().equalsIgnoreCase(deviceType)) {
            return UniDeviceInfo.DeviceType.CombustibleGasDetector.name();
        }
		// Null input also ends here, since equalsIgnoreCase(null) is false for every test.
		return "";
	}
}
