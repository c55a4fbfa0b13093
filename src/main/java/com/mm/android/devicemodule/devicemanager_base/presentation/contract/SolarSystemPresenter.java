package com.mm.android.devicemodule.devicemanager_base.presentation.contract;

/**
 * The presenter of a solar controller's detail screen (see the mvp contract of the same name).
 */
public interface SolarSystemPresenter extends com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemPresenter {
}
