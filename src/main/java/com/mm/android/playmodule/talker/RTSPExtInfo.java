/*
 * Mutable holder for RTSP extras: channel id, subtype, forced-MTS flag, OpenUserInfo, device type,
 * device SN and talk type. DHHttpTalkerParam and RTSPTalkerParam each carry one. Fields keep Java
 * defaults until set.
 */
package com.mm.android.playmodule.talker;

import com.android.dahua.dhplaycomponent.common.OpenUserInfo;

/**
 *  rtsp扩展信息<br>
 *
 */
public class RTSPExtInfo
{

	/**
	 * 通道号
	 */
	private int channelId;

	private int subType;
	
	/**
	 * 是否是强制mts
	 */
	private boolean isForceMts;
	
	private OpenUserInfo openUserInfo;
	
	/**
	 * A String here, whereas LoginExtInfo keeps its device type as an int.
	 */
	private String deviceType;
	
	private String deviceSN;
	
	private String talkType;

	public int getChannelId() {
		return channelId;
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public OpenUserInfo getOpenUserInfo() {
		return openUserInfo;
	}

	/**
	 * The accessor pair is named getSubtype/setSubtype, while the field it reads is subType.
	 */
	public int getSubtype() {
		return subType;
	}
	
	public String getTalkType() {
		return talkType;
	}

	public boolean isForceMts() {
		return isForceMts;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setForceMts(boolean isForceMts) {
		this.isForceMts = isForceMts;
	}

	public void setOpenUserInfo(OpenUserInfo openUserInfo) {
		this.openUserInfo = openUserInfo;
	}

	public void setSubtype(int subType) {
		this.subType = subType;
	}

	public void setTalkType(String talkType) {
		this.talkType = talkType;
	}

}
