/*
 * Shows a list of AboutDSInfo and an int status, and hides a loading indicator.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DoorStationView extends IBaseView {
    void showDoorStationList(List<AboutDSInfo> doorStationInfoList);

    void showDoorStationStatus(int status);

    void hideDoorStationLoading();
}
