/*
 * View callbacks for the related-device screen: a page of devices with its refresh flag, a list
 * error, check success or failure, and a JSON result or one of two errors.
 */
package com.mm.android.phone.me.checkTool.contract;

import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface RelateDeviceView extends IBaseView {
    void showDevices(boolean refresh, List<RelateDeviceInfo> devices);
    void showDeviceListError();
    void showCheckSuccess();
    void showCheckFailed();
    void showResult(String json);
    void showNetworkError();
    void showNotExistError();
}
