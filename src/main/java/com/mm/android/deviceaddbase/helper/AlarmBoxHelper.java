/*
 * Lists the parts of an alarm box by querying the device through the login handle. Query type 80
 * gives the number of local alarm inputs, each turned into an enabled part of type 9. Query 5484
 * then gives a code ID count and, when it is non-zero, query 5485 fills that many entries, each
 * turned into a part whose type is mapped from the device's type and sense method. Part names come
 * from localized strings chosen by getPartTypeName.
 */
package com.mm.android.deviceaddbase.helper;

import android.content.Context;
import android.content.res.Resources;

import app.module.deviceadd.res.StringIds;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CHANNEL_COUNT;
import com.company.NetSDK.NET_CODEID_INFO;
import com.company.NetSDK.NET_GET_CODEID_COUNT;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @描述：alarm helper class
 */

public class AlarmBoxHelper {

    public enum AlarmBoxMode {
        OUTSIDE,
        HOME,
        CUSTOM
    }

    public static ArrayList<AlarmPart> getAlarmParts(Context context, LoginHandle h, AlarmBoxDevice dev) {
        ArrayList<AlarmPart> partList = new ArrayList<AlarmPart>();
        NET_ALARM_CHANNEL_COUNT nAlarmChannelCount = new NET_ALARM_CHANNEL_COUNT();
        // If this query fails no local parts are added, but the code ID queries below still run.
        if (INetSDK.QueryDevState(h.handle, 80, nAlarmChannelCount,
                5000)) {
            int localNum = nAlarmChannelCount.nLocalAlarmIn;
            LogHelper.i("dev_count", "" + localNum, null);
            for (int i = 0; i < localNum; i++) {
                AlarmPart part = new AlarmPart();
                part.setName("Default_Alarm");
                // Parts are tied to the box by its IP rather than by a serial.
                part.setAlarmboxsn(dev.getIp());
                // The serial name is built by string concatenation, so input 0 gives "100000" and
                // input 12 gives "1000012"; the default name is then replaced by the type name
                // plus a 1-based number, e.g. input 2 ends in " 3".
                part.setSnName("10000" + i);
                part.setModeState(0);
                part.setChannelID(i);
                part.setPartType(9);
                String typeName = getPartTypeName(part.getPartType(), context);
                part.setName(typeName + " " + (i + 1));
                part.setState(true);
                partList.add(part);
            }
        }
        LogHelper.i("dev_", "alarmInNumber" + h.alarmInNumber, null);
        LogHelper.i("dev_", "alarmOutNumber" + h.alarmOutNumber, null);
        LogHelper.i("dev_", "channelNumber" + h.channelNumber, null);

        NET_GET_CODEID_COUNT pstCodeIDCount = new NET_GET_CODEID_COUNT();
        // The result of this count query is not checked; the count is read from the structure
        // either way, and a zero count skips the list query.
        INetSDK.QueryDevState(h.handle, 5484, pstCodeIDCount, 5000);
        LogHelper.i("info","nCodeIDCount="+pstCodeIDCount.nCodeIDCount,null);
        int nCodeIDCount = pstCodeIDCount.nCodeIDCount;
        if (nCodeIDCount!=0) {
            NET_GET_CODEID_LIST pstCodeIDList = new NET_GET_CODEID_LIST(nCodeIDCount);
            if (INetSDK.QueryDevState(h.handle, 5485, pstCodeIDList, 5000)) {
                for (NET_CODEID_INFO codeid : pstCodeIDList.pstuCodeIDInfo) {
                    AlarmPart part = new AlarmPart();
                    part.setName("Default");
                    part.setAlarmboxsn(dev.getIp());
                    try {
                        LogHelper.i("info", "a:" + new String(codeid.szSerialNumber, "UTF-8"), null);
                        // UTF-8 is always supported by Java, so the catch is not expected to run;
                        // the serial bytes are decoded without trimming.
                        part.setSnName(new String(codeid.szSerialNumber, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    part.setModeState(0);
                    part.setChannelID(codeid.nChannel);
                    part.setPartType(getPartTypeFromCodeId(codeid));
                    part.setName(getPartTypeName(part.getPartType(), context));
                    LogHelper.i("info", "codeid.bEnable=" + codeid.bEnable, null);
                    // Unlike local inputs, the enabled state comes from the device.
                    part.setState(codeid.bEnable);
                    // Entries that map to type 8, which come from device type 7, are left out of
                    // the list.
                    if (getPartTypeFromCodeId(codeid) != 8) {
                        partList.add(part);
                    }
                }
            }
        }

        return partList;
    }

    // 将设备返回的配件类型及感应方式转换为本地配件类型编号
    private static int getPartTypeFromCodeId(NET_CODEID_INFO info) {
        LogHelper.i("info", "codeid.emType=" + info.emType + ",codeid.emSenseMethod=" + info.emSenseMethod, null);
        // Type 2 is split by sense method, e.g. sense method 9 gives 11, named by the flood
        // detector string; an unknown sense method or unknown type falls back to 0, the same as
        // sense method 5.
        switch (info.emType) {
            case 2:
                if (info.emSenseMethod == 1) {
                    return 4;
                } else if (info.emSenseMethod == 5) {
                    return 0;
                } else if (info.emSenseMethod == 3) {
                    return 6;
                } else if (info.emSenseMethod == 6) {
                    return 7;
                } else if (info.emSenseMethod == 9) {
                    return 11;
                } else if (info.emSenseMethod == 7) {
                    return 10;
                } else if (info.emSenseMethod == 10) {
                    return 12;
                } else if (info.emSenseMethod == 4) {
                    return 14;
                } else {
                    return 0;
                }
            case 3:
                return 3;
            case 5:
                return 5;
            case 7:
                return 8;
            case 8:
                return 13;
            default:
                return 0;
        }
    }

    /**
     * Every value getPartTypeFromCodeId can return, and the 9 used for local inputs, has a case
     * here; any other value gives an empty string.
     */
    private static String getPartTypeName(int partType, Context context) {
        String res = "";
        Resources resource = context.getResources();
        switch (partType) {
            case 0:
                res = resource.getString(StringIds.part_detail_red);
                break;
            case 3:
                res = resource.getString(StringIds.part_detail_remotecontrol);
                break;
            case 4:
                res = resource.getString(StringIds.part_detail_magnetomer);
                break;
            case 5:
                res = resource.getString(StringIds.part_detail_alarm);
                break;
            case 6:
                res = resource.getString(StringIds.part_detail_curtain_sensor);
                break;
            case 7:
                res = resource.getString(StringIds.push_type_urgency_button);
                break;
            case 8:
                res = resource.getString(StringIds.part_detail_smartlock);
                break;
            case 9:
                res = resource.getString(StringIds.part_detail_detect_area);
                break;
            case 10:
                res = resource.getString(StringIds.part_detail_smoke_detector);
                break;
            case 11:
                res = resource.getString(StringIds.part_detail_flood_detector);
                break;
            case 12:
                res = resource.getString(StringIds.part_detail_triple_tech_pir_detector);
                break;
            case 13:
                res = resource.getString(StringIds.part_detail_wireless_repeater);
                break;
            case 14:
                res = resource.getString(StringIds.part_detail_mobile_sensor);
                break;
            default:
                break;
        }
        return res;
    }
}
