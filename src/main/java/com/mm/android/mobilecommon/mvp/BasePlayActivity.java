/*
 * Provides a concrete fragment activity with empty lifecycle hooks that only carries per-screen
 * values: a device id, the pwd and psk strings and two change flags. All of them are exposed
 * through plain getters and setters with no validation.
 */
package com.mm.android.mobilecommon.mvp;

public class BasePlayActivity extends BaseMvpFragmentActivity {
    private int mDeviceId;
    private String mPwd;
    private String mPsk;
    /**
     * Both flags default to false and change only through their setters.
     */
    private boolean mChangePwd;
    private boolean mChangePsk;
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Overrides an inherited getter; returns 0 until setDeviceId has been called.
     */
    @Override
    public int getDeviceId() {
        return mDeviceId;
    }

    public String getPwd() {
        return mPwd;
    }

    public String getPsk() {
        return mPsk;
    }

    public boolean isChangePwd() {
        return mChangePwd;
    }

    public boolean isChangePsk() {
        return mChangePsk;
    }

    public void setChangePsk(boolean changePsk) {
        mChangePsk = changePsk;
    }

    public void  setChangePwd(boolean changePwd) {
        mChangePwd = changePwd;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public void setPsk(String psk) {
        mPsk = psk;
    }

    public void setPwd(String pwd) {
        mPwd = pwd;
    }
}
