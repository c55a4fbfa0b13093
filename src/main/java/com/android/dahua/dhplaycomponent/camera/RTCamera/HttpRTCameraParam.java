package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;

/**
 * Live stream of a cloud device over HTTP. The link is kept under handleKey, and sharedLinkMode
 * (an ordinal of the caller's ShareOptLinkMode: no share, main link, sub link) says whether it
 * opens the link or rides on one that is already open.
 */
public class HttpRTCameraParam extends CameraParam {
    private HttpExtInfo httpExtInfo;
    private int sharedLinkMode;
    private String handleKey;
    private int isAuth;
    private boolean isTls;

    public HttpExtInfo getHttpExtInfo() {
        return httpExtInfo;
    }

    public void setHttpExtInfo(HttpExtInfo httpExtInfo) {
        this.httpExtInfo = httpExtInfo;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }
}
