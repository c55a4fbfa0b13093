/*
 * View contract driven by the main page presenter. It reports login failures or wrong passwords
 * with the values needed to refill the form. It switches to a function mode with an optional data
 * bundle. It also shows the menu items and fetched platform info.
 */
package com.mm.android.base.devicemain.contract;

import android.os.Bundle;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface MainView extends IBaseView {

    void showLoginFailed(String account, String password, String platformAddress);

    void showPasswordError(String account, String platformAddress, String defaultAtitle);

    /**
     * @param functionMode 功能模式
     * @param bundle       模式所需数据
     */
    void showFunctionMode(MainNativationHelper.FunctionMode functionMode, Bundle bundle);

    /**
     * 设置所有功能
     *
     * @param menuItems 全部功能
     */
    void showMenuItems(List<MenuItem> menuItems);

    /**
     * 平台信息
     *
     * @param updatePlatformInfo 平台信息
     */
    void showPlatformInfo(UpdatePlatformInfo updatePlatformInfo);
}
