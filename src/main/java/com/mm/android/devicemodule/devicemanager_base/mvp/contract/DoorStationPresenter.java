/*
 * Reports an int count, selects by int position, takes a list of AboutDSInfo to show, and cancels
 * a search with no arguments.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DoorStationPresenter extends IBasePresenter {

    int getDoorStationCount();

    void selectDoorStation(int position);

    /**
     * Unlike most presenter calls here, this one receives the data to show rather than returning
     * it.
     */
    void showDoorStations(List<AboutDSInfo> msgList);

    void cancelSearch();
}
