/*
 * Declares nine void callbacks on top of IBaseView through which a Device, a list of
 * AccessControlOpenRecord, int message ids or status values, and boolean enable flags for the
 * open, lock and refresh controls are pushed to the screen.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AccessControlView extends IBaseView {
    void showAccessDevice(Device info);

    /**
     * Hands over the device together with two raw ints; nothing here fixes a range or meaning for
     * fail or doorStatus, so the caller and the implementer must agree on them.
     */
    void showAccessResult(Device info, int fail, int doorStatus);

    void setOpenEnabled(boolean enabled);

    void setLockEnabled(boolean enabled);

    void showAccessEmpty();

    void showOpenRecords(List<AccessControlOpenRecord> records);

    void setRefreshEnabled(boolean enabled);

    void showAccessProgress(int msgId);

    void showAccessStatus(int status);
}
