/*
 * Presenter contract for a record list that can be refreshed, extended with loadMoreRecords,
 * cleared, and selected from or deleted by index. It also exposes the count, the device, the
 * response and an Integer-keyed map kept in ascending key order.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.TreeMap;

public interface RecordPresenter extends IBasePresenter {
    TreeMap<Integer, String> getRecordMap();

    ResponseMapInfo getResponse();

    Device getRecordDevice();

    void clearRecords();

    void refreshRecords();

    void loadMoreRecords();

    void selectRecord(int index);

    int getRecordCount();

    void deleteRecord(int position);
}
