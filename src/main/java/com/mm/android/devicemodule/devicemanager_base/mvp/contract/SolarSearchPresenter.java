/*
 * Returns one SolarSystemItem and accepts a search text string.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SolarSearchPresenter extends IBasePresenter {
    SolarSystemItem getSearchItem();

    void searchSolarSystem(String text);
}
