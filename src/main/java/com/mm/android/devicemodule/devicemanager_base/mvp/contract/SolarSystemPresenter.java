/*
 * Returns one SolarSystemItem, selects by int position and refreshes.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SolarSystemPresenter extends IBasePresenter {
    SolarSystemItem getSolarSystemItem();

    void selectSolarSystem(int position);

    void refreshSolarSystem();
}
