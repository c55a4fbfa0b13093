package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * The presenter of a device's custom ringtone list: refresh loads the list, bindDevice sets the
 * ringtone, selectChannel deletes one; isConnected and isOnline tell whether rings may be deleted
 * and edited.
 */
public interface ICustomRingConfigPresenter extends IBasePresenter {
    void selectChannel(int type);

    void refresh();

    boolean isConnected();

    boolean isOnline();

    void bindDevice(int id, String name);
}
