// Stand-in for the open-platform SDK's REST settings bean (outside code): the setters that the
// app calls. The REST client stand-in (RestApiClient) is set up by the app itself and reads none of
// these, so they are not kept.
package com.lorreno.opensdk.api;

public class RestApiConfig {
    public void setProject(String project) {
    }

    public void setClientType(String clientType) {
    }

    public void setClientVersion(String clientVersion) {
    }

    public void setAppID(String appID) {
    }

    public void setClientOS(String clientOS) {
    }

    public void setClientOV(String clientOV) {
    }

    public void setAuthPwdMd5(String authPwdMd5) {
    }

    public void setAuthUserName(String authUserName) {
    }

    public void setIsHTTPS(int isHTTPS) {
    }

    public void setHost(String host) {
    }

    public void setPort(int port) {
    }

    public void setLcopen_type(String lcopen_type) {
    }

    public void setLcopen_mac(String lcopen_mac) {
    }

    public void setLcopen_host(String lcopen_host) {
    }

    public void setLcopen_os_version(String lcopen_os_version) {
    }

    public void setLcopen_port(int lcopen_port) {
    }

    public void setLcopen_appId(String lcopen_appId) {
    }

    public void setLcopen_appSecret(String lcopen_appSecret) {
    }
}
