/*
 * Offers refresh and clear calls, a visibility flag, a Device getter, and selection by an int
 * number alongside an int count.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceStatusPresenter extends IBasePresenter {
    void refreshStatus();

    void clearStatus();

    void setStatusVisible(boolean visible);

    Device getStatusDevice();

    void selectStatus(int no);

    int getStatusCount();
}
