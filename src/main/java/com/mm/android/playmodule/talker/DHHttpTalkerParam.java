/*
 * Mutable holder for the settings of an HTTP talk session: request id, TLS and auth flags, PSK,
 * encryption, shared-link mode, credentials, handle key, URL and an RTSPExtInfo. It performs no
 * checks, and fields keep Java defaults (null, false, 0) until set.
 */
package com.mm.android.playmodule.talker;

/**
 * http-talker的参数封装类
 *
 */
public class DHHttpTalkerParam {

	private String requestId;
	
	private boolean isTls;
	
	/**
	 * An int rather than a boolean; the class stores whatever value callers give it.
	 */
	private int isAuth;
	
	private String psk;
	
	private boolean isEncrypt;	
	
	/**
	 * Stored exactly as given; nothing here limits its range.
	 */
	private int sharedLinkMode;
	
	private String userName;
	
	private String pwd;
	
	private String handleKey;
	
	private String httpURL;

	/**
	 * http的扩展信息<br>
	 * 比如通道号等<br>
	 */
	private RTSPExtInfo httpExtInfo;

	public String getHandleKey() {
		return handleKey;
	}

	public RTSPExtInfo getHttpExtInfo() {
		return httpExtInfo;
	}

	public String getHttpURL() {
		return httpURL;
	}

	public int getIsAuth() {
		return isAuth;
	}

	public String getPsk() {
		return psk;
	}

	public String getPwd() {
		return pwd;
	}

	public String getRequestId() {
		return requestId;
	}

	public int getSharedLinkMode() {
		return sharedLinkMode;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public boolean isTls() {
		return isTls;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public void setHandleKey(String handleKey) {
		this.handleKey = handleKey;
	}

	public void setHttpExtInfo(RTSPExtInfo httpExtInfo) {
		this.httpExtInfo = httpExtInfo;
	}

	public void setHttpURL(String httpURL) {
		this.httpURL = httpURL;
	}

	public void setIsAuth(int isAuth) {
		this.isAuth = isAuth;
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

	public void setSharedLinkMode(int sharedLinkMode) {
		this.sharedLinkMode = sharedLinkMode;
	}

	public void setTls(boolean isTls) {
		this.isTls = isTls;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}

	
}
