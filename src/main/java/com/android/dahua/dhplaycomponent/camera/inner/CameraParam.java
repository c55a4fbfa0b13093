package com.android.dahua.dhplaycomponent.camera.inner;

/**
 * What every camera carries: the account it logs in with, the stream key, and the request id
 * that the play statistics follow.
 */
public class CameraParam {
    private String userName;
    private String pwd;
    private boolean isEncrypt;
    private String psk;
    private String requestId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
