/*
 * Declares twelve calls mixing two string setters, a Bundle with an int result, boolean enabled
 * and checked state, per-position state, Device removal and opening with a Context, clearing, a
 * count and a DeviceConstantHelper.DeviceType setter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ModePresenter extends IBasePresenter {
    void saveModeValue(String text, String value);

    void setModeName(String name);

    /**
     * The Bundle and int result arrive together in one call.
     */
    void applyModeBundle(Bundle bundle, int result);

    boolean isModeEnabled();

    void setModeChecked(boolean isSelect);

    void refreshMode();

    void setModeState(int position, boolean isSelect);

    void removeModeDevice(Device deviceInfo);

    void openModeDevice(Device deviceInfo, Context context);

    void clearMode();

    int getModeCount();

    /**
     * Takes the nested DeviceType enum rather than a raw int.
     */
    void setModeType(DeviceConstantHelper.DeviceType type);
}
