/*
 * Shows a ChartDataSet, a keyword string and a DeviceParams record.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.ChartDataSet;
import com.mm.android.devicemodule.devicemanager_base.entity.DeviceParams;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SearchResultView extends IBaseView {
    void showDeviceSearchInfo(ChartDataSet info);

    void showSearchKeyword(String keyword);

    void showDeviceRecord(DeviceParams record);
}
