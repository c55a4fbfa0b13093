/*
 * Most methods are void display calls taking strings, ints, boolean flags, a Long id list, a
 * DeviceVersion, a NetSDK NET_OUT_CHECK_CLOUD_UPGRADER or an AllAlarmOutInfo. The view also
 * exposes its Activity and two start calls taking an Intent with a component Class, so navigation
 * goes through it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.app.Activity;
import android.content.Intent;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface UpgradeView extends IBaseView {
    void showUpgradeError(String message);

    /**
     * Takes an int named resId rather than text, unlike the string-taking message calls beside it.
     */
    void showUpgradeStatus(int resId);

    void showUpgradeMessage(String message);

    void showUpgradeName(String message);

    void showUpgradeCount(int version);

    void showUpgradeVersion(String message);

    /**
     * Ids arrive as boxed Long values in a List.
     */
    void showUpgradeIds(List<Long> deviceVersion);

    void showDeviceVersion(String type, String path, DeviceVersion newVersion);

    void showCloudUpgrade(NET_OUT_CHECK_CLOUD_UPGRADER info);

    void showAlarmOutInfo(AllAlarmOutInfo info);

    void showUpgradeDone();

    void setUpgradeVisible(boolean visible);

    void setUpgradeEnabled(boolean enabled);

    /**
     * Two independent booleans in one call, so both must be supplied each time either changes.
     */
    void setUpgradeFlags(boolean isUpgrade, boolean isPause);

    /**
     * Receives a maximum and a current value as two ints, maximum first.
     */
    void showUpgradeRange(int max, int cur);

    void showUpgradePercent(int value);

    void showUpgradeFraction(int versionMajor, int version);

    void showUpgradeProgress(int millis);

    void hideUpgradeProgress();

    void showUpgradeNotice(String curVersion);

    void showUpgradeState(int progress);

    void showUpgradeLevel(int newLevelLastSubmit);

    void showUpgradeTitle(String status);

    /**
     * Returns an Android Activity, which is also a Context, so callers can use it wherever a
     * Context is needed.
     */
    Activity getActivity();

    void setUpgradeChecked(boolean checked);

    /**
     * Unlike the platform startActivityForResult, this takes an extra Class argument, which every
     * implementer must accept.
     */
    void startActivityForResult2(Intent intent, int requestCode, Class componentName);

    /**
     * Likewise takes an Intent plus a Class rather than an Intent alone.
     */
    void startActivity2(Intent intent, Class componentName);
}
