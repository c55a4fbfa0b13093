package com.mm.android.devicemodule.devicemanager_base.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.PageView;

/**
 * The presenter of a solar controller's name screen (see SolarSystemPresenter).
 */
public class SolarSystemPresenter2 extends SolarSystemPresenter {

    public SolarSystemPresenter2(PageView view) {
        super(view);
    }
}
