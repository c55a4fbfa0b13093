/*
 * Presenter contract for the main page: fetching platform info, logging in to a platform,
 * background logout cleanup and SDK initialization.
 */
package com.mm.android.base.devicemain.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface MainPresenter extends IBasePresenter {

    void updatePlatform(String account, String password);

    void loginPlatform(String account, String password, String platformAddress);

    /**
     * 在后台线程中删除当前账号设备的推送消息，退出登录并清理数据库
     */
    void handleLogout(Context context);

    void initLcSdk(Context context);
}
