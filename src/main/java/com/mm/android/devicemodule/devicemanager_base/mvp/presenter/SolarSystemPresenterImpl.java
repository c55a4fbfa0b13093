package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SearchResultView;

/**
 * The presenter of a solar controller's detail screen (see presenter.SolarSystemPresenterImpl).
 */
public class SolarSystemPresenterImpl<T extends SearchResultView>
        extends com.mm.android.devicemodule.devicemanager_base.presenter.SolarSystemPresenterImpl<T> {

    public SolarSystemPresenterImpl(T view) {
        super(view);
    }
}
