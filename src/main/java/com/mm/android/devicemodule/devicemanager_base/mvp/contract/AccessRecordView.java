/*
 * Either replaces or extends a displayed list of AccessControlOpenRecord, each time also passing a
 * long endTime, and shows progress from an int message id.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AccessRecordView extends IBaseView {
    void showAccessRecords(List<AccessControlOpenRecord> records, long endTime);

    /**
     * Appends rather than replaces; the endTime it receives goes with the appended batch.
     */
    void appendAccessRecords(List<AccessControlOpenRecord> records, long endTime);

    void showRecordProgress(int msgId);
}
