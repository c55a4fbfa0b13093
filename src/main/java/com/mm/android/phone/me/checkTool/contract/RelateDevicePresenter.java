/*
 * Presenter contract for paging related devices, checking one device by serial, and verifying a
 * password string.
 */
package com.mm.android.phone.me.checkTool.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface RelateDevicePresenter extends IBasePresenter {
    void loadRelateDevices(boolean refresh, int startIndex, int count);
    void checkDeviceStatus(String sn);
    void verifyPassword(String password);
}
