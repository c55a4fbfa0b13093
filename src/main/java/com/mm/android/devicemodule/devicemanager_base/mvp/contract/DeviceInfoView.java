package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * The cloud upgrade screen: each value is pushed on its own; the upgrade button comes with its visibility.
 */
public interface DeviceInfoView extends IBaseView {
    void showDescription(String description);

    void showProgressText(String text);

    void showLatestVersion(String version);

    void showCurrentVersion(String version);

    void showProgress(int progress);

    void showUpgradeButton(String text, int visibility);

    void showStatus(int status);
}
