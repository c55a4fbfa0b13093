/*
 * Works over RingsInfo records and one DeviceEntity: it reports empty, loading and select-all
 * states as booleans, returns the records, image URL strings and a count, and takes a position, an
 * edit-mode flag, load and play calls, and selections to delete.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface DoorbellPresenter extends IBasePresenter {
    boolean isRingsEmpty();

    boolean isRingsLoading();

    DeviceEntity getDoorbellDevice();

    /**
     * Returns a concrete ArrayList rather than a List, so implementers cannot return another List
     * type.
     */
    ArrayList<RingsInfo> getRingsInfo();

    ArrayList<String> getRingImageUrls();

    void setRingPosition(int position);

    boolean isRingsSelectAll();

    void setRingsEditMode(boolean isEdit);

    void loadRings();

    int getRingCount();

    void playRingRecord();

    void selectRingRecord(int position);

    /**
     * Selections are strings, unlike setRingPosition and selectRingRecord, which take int
     * positions.
     */
    void deleteRings(ArrayList<String> selections);

}
