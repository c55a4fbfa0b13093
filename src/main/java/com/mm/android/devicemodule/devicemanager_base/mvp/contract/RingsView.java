/*
 * Receives a list of RingsInfo, image strings in an ArrayList, an error message string, and a call
 * that hides loading.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface RingsView extends IBaseView {
    void showRings(List<RingsInfo> ringsInfoList);

    void showRingImages(ArrayList<String> images);

    void showRingsError(String msg);

    void hideRingsLoading();
}
