/*
 * Mutable holder for login extras: device SN, IP, port, login type, device type, TCP-relay flag
 * and OpenUserInfo. No checks are done, and unset fields stay null, 0 or false.
 */
package com.mm.android.playmodule.talker;

import com.android.dahua.dhplaycomponent.common.OpenUserInfo;

/**
 *  登录时的扩展信息<br>
 *
 */
public class LoginExtInfo {

	private String deviceSN;
	
	private String IP;
	
	/**
	 * Stored without any range check.
	 */
	private int port;
	
	private int loginType;
	
	/**
	 * 设备类型<br>
	 */
	private int deviceType;
	
	/**
	 * 是否是tcp转发<br>
	 */
	private boolean isTcpRelay;

	private OpenUserInfo openUserInfo;
	
	public String getDeviceSN() {
		return deviceSN;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public String getIP() {
		return IP;
	}

	public int getLoginType() {
		return loginType;
	}

	public OpenUserInfo getOpenUserInfo() {
		return openUserInfo;
	}

	public int getPort() {
		return port;
	}

	public boolean isTcpRelay() {
		return isTcpRelay;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setIP(String iP) {
		// The parameter name iP differs in case from the field IP, so the field can be assigned
		// without this.
		IP = iP;
	}

	public void setIsTcpRelay(boolean isTcpRelay) {
		this.isTcpRelay = isTcpRelay;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setOpenUserInfo(OpenUserInfo openUserInfo) {
		this.openUserInfo = openUserInfo;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	
}
