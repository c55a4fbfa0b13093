/*
 * View contract matching LinkageTimePresenter's types. It shows a time section or an empty state,
 * confirms a save and sets the enabled switch.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface LinkageTimeView extends IBaseView {
    void showLinkageEmpty();

    void showLinkageSection(NET_CFG_DISABLE_LINKAGE_TIME_SECTION linkSection);

    void showLinkageSaved();

    void setLinkageEnabled(boolean isEnabled);
}
