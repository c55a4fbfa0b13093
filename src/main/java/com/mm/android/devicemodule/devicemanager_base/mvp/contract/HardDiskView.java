/*
 * Receives a disk count, a list of Long ids, and an int state with an SDK_HARDDISK_STATE from the
 * NetSDK package.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface HardDiskView extends IBaseView {
    void showHardDiskCount(int count);

    /**
     * The list holds Long values even though the parameter is named states.
     */
    void showHardDiskIds(List<Long> states);

    void showHardDiskState(int state, SDK_HARDDISK_STATE diskInfo);
}
