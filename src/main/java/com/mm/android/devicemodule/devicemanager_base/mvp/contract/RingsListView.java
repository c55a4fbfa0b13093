/*
 * Shows a list of RingsInfo and hides it with a no-argument call.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface RingsListView extends IBaseView {
    void showRingsList(List<RingsInfo> ringsInfoList);

    void hideRingsList();
}
