/*
 * Offers one call that receives a package name and the Android Context to act through.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface AppLaunchPresenter extends IBasePresenter {
    void launchApp(String packageName, Context context);
}
