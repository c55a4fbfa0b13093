/*
 * Mutable holder for an RTSP talk session: request id, credentials, PSK, encryption flag, RTSP URL
 * and an RTSPExtInfo. It carries a subset of DHHttpTalkerParam's fields, with rtspURL in place of
 * httpURL. No checks or defaults are applied beyond Java's.
 */
package com.mm.android.playmodule.talker;

/**
 * RTSPTalker的参数封装类<br>
 *
 */
public class RTSPTalkerParam
{

	private String requestId;
	
	private String userName;
	
	private String pwd;
	
	private String psk;
	
	private boolean isEncrypt;
	
	private String rtspURL;

	/**
	 * Assigned by reference in setRtspExtInfo, so the caller's object is shared.
	 */
	private RTSPExtInfo rtspExtInfo;

	public String getPsk() {
		return psk;
	}

	public String getPwd() {
		return pwd;
	}

	public String getRequestId() {
		return requestId;
	}

	public RTSPExtInfo getRtspExtInfo() {
		return rtspExtInfo;
	}

	public String getRtspURL() {
		return rtspURL;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setRtspExtInfo(RTSPExtInfo rtspExtInfo) {
		this.rtspExtInfo = rtspExtInfo;
	}

	public void setRtspURL(String rtspURL) {
		this.rtspURL = rtspURL;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
