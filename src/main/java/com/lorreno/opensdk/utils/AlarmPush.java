/*
 * Registers and removes a device-side mobile push subscription through INetSDK, using the login
 * handle fixed at construction for both calls. subscribeDeviceAlarm fills one
 * NET_MOBILE_PUSH_NOTIFY with the register ID, optional server addresses, device name, serial and
 * user fields, and one subscribe slot per alarm type that has channels, then sends it with
 * SetMobileSubscribe. unSubscribeDeviceAlarm sends only the register ID to DelMobileSubscribe.
 * Both return false early on unusable input, otherwise the SDK's boolean result.
 */
package com.lorreno.opensdk.utils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY_DEL;
import com.company.NetSDK.NET_OUT_DELETECFG;
import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.media.AlarmServerConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlarmPush {
	private static final String TAG = "AlarmPush";
	private long mLoginHandle;

	public AlarmPush(long loginHandle) {
		mLoginHandle = loginHandle;
	}

	/**
	 * Copies the platform-default-charset bytes of str into the start of bt and leaves the rest of
	 * bt as it was, so an empty string copies nothing. The encoded string must fit in bt or
	 * System.arraycopy throws IndexOutOfBoundsException, and a null str throws
	 * NullPointerException.
	 */
	private void StringToByteArray(String str, byte[] bt) {
		System.arraycopy(str.getBytes(), 0, bt, 0, str.getBytes().length);
	}

	public boolean subscribeDeviceAlarm(
			List<AlarmServerConfig> alarmServerConfig, boolean isSetServer,
			String mobileMacAddress,
			String registerID,
			long expireTime,
			HashMap<String, LinkedList<Integer>> mAlarmParam, String devSn,
			String devName

	) {
		Logger.d(TAG, "registerID: " + registerID + "; device sn: " + devSn);
		// A null register ID returns false before any SDK structure is built; an empty one passes
		// this check.
		if (null == registerID) {
			return false;
		}

		int num1 = mAlarmParam.size();

		NET_MOBILE_PUSH_NOTIFY mobileNotifyInfo = new NET_MOBILE_PUSH_NOTIFY(
				num1);
		StringToByteArray(registerID, mobileNotifyInfo.szRegisterID);
		// server type
		mobileNotifyInfo.emServerType = 2;
		// 可选参数
		if (isSetServer == true) {
			mobileNotifyInfo.nPeriodOfValidity = (int) expireTime;
			AlarmServerConfig config = new AlarmServerConfig();
			// Entries of type "auth" set the auth server; any other type sets both the push server
			// fields and stuPushServerMain to the same host and port. When several entries share a
			// kind, the last one in the list wins, and a null type throws NullPointerException.
			for (int i = 0; i < alarmServerConfig.size(); i++) {
				config = alarmServerConfig.get(i);
				if (config.type.equals("auth")) {
					StringToByteArray(config.host,
							mobileNotifyInfo.szAuthServerAddr);
					mobileNotifyInfo.nAuthServerPort = config.port;
				} else {
					StringToByteArray(config.host,
							mobileNotifyInfo.szPushServerAddr);
					mobileNotifyInfo.nPushServerPort = config.port;
					StringToByteArray(config.host,
							mobileNotifyInfo.stuPushServerMain.szAddress);
					mobileNotifyInfo.stuPushServerMain.nPort = config.port;
				}
			}
		}

		// 关联的设备属性
		StringToByteArray(devName, mobileNotifyInfo.szDevName);
		StringToByteArray(devSn, mobileNotifyInfo.szDevID);
		StringToByteArray(mobileMacAddress, mobileNotifyInfo.szUser);
		StringToByteArray("", mobileNotifyInfo.szPassword);

		// 通道信息
		int num = 0;
		// Only the keys VideoMotion, AlarmLocal and AlarmIPC fill a slot. A null or empty channel
		// list, or any other key, hits continue and skips num++, so filled slots stay packed from
		// index 0. For example {VideoMotion:[0,1], AlarmLocal:[], AlarmIPC:[3]} fills two slots
		// with nChnNum 2 and 1 and ends with num 2; HashMap iteration order decides which type
		// lands in slot 0.
		Iterator iter = mAlarmParam.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry m = (Map.Entry) iter.next();
			if (((String) (m.getKey())).equals("VideoMotion")) {
				if (null != m.getValue()
						&& ((LinkedList<Integer>) (m.getValue())).size() > 0) {
					mobileNotifyInfo.pstuSubscribes[num].nCode = 284;
					mobileNotifyInfo.pstuSubscribes[num].emSubCode = -1;
					mobileNotifyInfo.pstuSubscribes[num].nChnNum = ((LinkedList<Integer>) (m
							.getValue())).size();
					for (int i = 0; i < ((LinkedList<Integer>) (m.getValue()))
							.size(); i++) {
						mobileNotifyInfo.pstuSubscribes[num].nIndexs[i] = ((LinkedList<Integer>) (m
								.getValue())).get(i);
					}
				} else {
					continue;
				}
			} else if (((String) (m.getKey())).equals("AlarmLocal")) {
				if (m.getValue() != null
						&& ((LinkedList<Integer>) (m.getValue())).size() > 0) {
					mobileNotifyInfo.pstuSubscribes[num].nCode = 285;
					mobileNotifyInfo.pstuSubscribes[num].emSubCode = -1;
					mobileNotifyInfo.pstuSubscribes[num].nChnNum = ((LinkedList<Integer>) (m
							.getValue())).size();
					for (int i = 0; i < ((LinkedList<Integer>) (m.getValue()))
							.size(); i++) {
						mobileNotifyInfo.pstuSubscribes[num].nIndexs[i] = ((LinkedList<Integer>) (m
								.getValue())).get(i);
					}
				} else {
					continue;
				}
			} else if (((String) (m.getKey())).equals("AlarmIPC")) {
				if (m.getValue() != null
						&& ((LinkedList<Integer>) (m.getValue())).size() > 0) {
					mobileNotifyInfo.pstuSubscribes[num].nCode = 370;
					mobileNotifyInfo.pstuSubscribes[num].emSubCode = -1;
					mobileNotifyInfo.pstuSubscribes[num].nChnNum = ((LinkedList<Integer>) (m
							.getValue())).size();
					for (int i = 0; i < ((LinkedList<Integer>) (m.getValue()))
							.size(); i++) {
						mobileNotifyInfo.pstuSubscribes[num].nIndexs[i] = ((LinkedList<Integer>) (m
								.getValue())).get(i);
					}
				} else {
					continue;
				}
			} else {
				continue;
			}
			num++;
		}

		// Only the first num slots carry data; with no usable entry this is 0 and the subscribe
		// request is still sent.
		mobileNotifyInfo.nSubScribeMax = num;
		Logger.i(TAG, "num1=" + mobileNotifyInfo.nSubScribeMax);

		Integer intgerval = new Integer(0);
		Integer intgermask = new Integer(0);
		boolean bRet = INetSDK.SetMobileSubscribe(mLoginHandle,
				mobileNotifyInfo, intgerval, intgermask, 5000);
		if (!bRet) {
			Logger.e(TAG, "SetMobilePushNotify failed");
		}
		return bRet;

	}

	public boolean unSubscribeDeviceAlarm(String registerID) {
		// A login handle of 0, or a null or empty register ID, returns false without calling the
		// SDK.
		if (mLoginHandle == 0) {
			return false;
		}
		if (registerID == null || registerID.length() < 0
				|| registerID.equals("")) {
			return false;
		}
		NET_MOBILE_PUSH_NOTIFY_DEL to = new NET_MOBILE_PUSH_NOTIFY_DEL();
		StringToByteArray(registerID, to.szRegisterID);
		NET_OUT_DELETECFG outDel = new NET_OUT_DELETECFG();
		boolean bResult = INetSDK.DelMobileSubscribe(mLoginHandle, to, outDel,
				5000);
		if (!bResult) {
			Logger.e(TAG, "DelMobileSubscribe failed," + outDel.nError + ","
					+ outDel.dwOptionMask + "," + outDel.nRestart);

			INetSDK.GetLastError();
		} else {
			Logger.d(TAG, "DelMobileSubscribe Succeed!");
		}
		return bResult;
	}
}
