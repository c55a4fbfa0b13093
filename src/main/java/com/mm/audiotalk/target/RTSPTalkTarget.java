/*
 * Describes a talk peer addressed by URL, with an encryption flag and a psk string. The setters
 * store values without checks, and getIdentify returns 2, distinct from DeviceTalkTarget's 0.
 */
package com.mm.audiotalk.target;

public class RTSPTalkTarget extends TalkerTarget {

    private boolean isEncrypt;
    private String psk;
    private String url;

    public String getPsk() {
        return psk;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getIdentify() {
        return 2;
    }
}
