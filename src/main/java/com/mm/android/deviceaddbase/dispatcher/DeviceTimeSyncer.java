/*
 * Turns on NTP time sync on a logged-in device and sets its time zone to match the phone.
 * syncNtpTime reads the device's current NTP configuration, changes only the enable flag and the
 * time-zone code, and writes the same structure back, so fields it does not touch keep the
 * device's values. A failure in either step is only logged with the SDK's last error, and nothing
 * is returned to the caller.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

import java.util.TimeZone;

public class DeviceTimeSyncer {
	/**
	 * The Handler argument is not stored; syncNtpTime reports only through the log.
	 */
	public DeviceTimeSyncer(Handler handler){}

	public void syncNtpTime(LoginHandle deviceConnection) {
		CFG_NTP_INFO ntpInfo = new CFG_NTP_INFO();
		IN_GetNewDevConfig in = new IN_GetNewDevConfig();
		in.nChannelID = -1;
		in.nStrCommand = "NTP";
		OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = ntpInfo;
        // The read fills ntpInfo through out.outData, which is why the write below reuses that
        // same object.
        boolean result = ConfigManager.instance().getNewDevConfig(deviceConnection.handle, in, out);
        if(result == true){
            ntpInfo.bEnable = true;
            // If the phone's offset has no case in the table below, this writes -1.
            ntpInfo.emTimeZoneType = getTimeZoneCode();
            IN_SetNewDevConfig set = new IN_SetNewDevConfig();
            set.nChannelID = -1;
            set.nCommand = "NTP";
            set.nCommandObject = ntpInfo;
            OUT_SetNewDevConfig out_set = new OUT_SetNewDevConfig();
            boolean result2 = ConfigManager.instance().setNewDevConfig(deviceConnection.handle, set, out_set);
            if(result2 == true){
            	LogHelper.i("info", "ntp ok", null);
            } else {
            	LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
            }
        } else {
        	LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
        }
	}
	
	private int getTimeZoneCode() {
		int emTimeZoneType = -1;
		// Uses the raw offset, which leaves out daylight saving, so a phone on summer time still
		// maps to its standard offset. Example: UTC+8 gives 28,800,000 ms, which is 28,800 s or 8
		// * 3600, so the code is 13; UTC+5:45 gives 20,700 s, so the code is 9.
		switch (TimeZone.getDefault().getRawOffset() / 1000) {// 毫秒变秒
		case -12 * 3600:
			emTimeZoneType = 32;
			break;
		case -11 * 3600:
			emTimeZoneType = 31;
			break;
		case -10 * 3600:
			emTimeZoneType = 30;
			break;
		case -9 * 3600:
			emTimeZoneType = 29;
			break;
		case -8 * 3600:
			emTimeZoneType = 28;
			break;
		case -7 * 3600:
			emTimeZoneType = 27;
			break;
		case -6 * 3600:
			emTimeZoneType = 26;
			break;
		case -5 * 3600:
			emTimeZoneType = 25;
			break;
		case -4 * 3600:
			emTimeZoneType = 24;
			break;
		// This case is UTC-3:30, that is -12,600 s.
		case -3 * 3600 - 60 * 30:
			emTimeZoneType = 23;
			break;
		case -3 * 3600:
			emTimeZoneType = 22;
			break;
		case -2 * 3600:
			emTimeZoneType = 21;
			break;
		case -1 * 3600:
			emTimeZoneType = 20;
			break;
		case 0:
			emTimeZoneType = 0;
			break;
		case 1 * 3600:
			emTimeZoneType = 1;
			break;
		case 2 * 3600:
			emTimeZoneType = 2;
			break;
		case 3 * 3600:
			emTimeZoneType = 3;
			break;
		case 3 * 3600 + 30 * 60:
			emTimeZoneType = 4;
			break;
		case 4 * 3600:
			emTimeZoneType = 5;
			break;
		case 4 * 3600 + 30 * 60:
			emTimeZoneType = 6;
			break;
		case 5 * 3600:
			emTimeZoneType = 7;
			break;
		case 5 * 3600 + 30 * 60:
			emTimeZoneType = 8;
			break;
		case 5 * 3600 + 45 * 60:
			emTimeZoneType = 9;
			break;
		case 6 * 3600:
			emTimeZoneType = 10;
			break;
		case 6 * 3600 + 30 * 60:
			emTimeZoneType = 11;
			break;
		case 7 * 3600:
			emTimeZoneType = 12;
			break;
		case 8 * 3600:
			emTimeZoneType = 13;
			break;
		case 9 * 3600:
			emTimeZoneType = 14;
			break;
		case 9 * 3600 + 30 * 60:
			emTimeZoneType = 15;
			break;
		case 10 * 3600:
			emTimeZoneType = 16;
			break;
		case 11 * 3600:
			emTimeZoneType = 17;
			break;
		case 12 * 3600:
			emTimeZoneType = 18;
			break;
		case 13 * 3600:
			emTimeZoneType = 19;
			break;
		// Offsets with no case, such as +10:30, -9:30 or +14, map to -1.
		default:
			emTimeZoneType = -1;
			break;
		}
		return emTimeZoneType;
	}
}
