/*
 * Presenter contract that takes a volume choice by selected index and saves the configuration.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ChannelPresenter extends IBasePresenter {

    void saveConfig();

    void setVolume(int selectedIndex);
}
