package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceSettingModel3;

/**
 * The presenter of the custom ringtone list (the device's ringtone settings presenter).
 */
public class DeviceSettingPresenter<T extends RingtoneView, F extends DeviceSettingModel3>
        extends com.mm.android.devicemodule.devicemanager_base.presenter.DeviceSettingPresenter<T, F> {

    public DeviceSettingPresenter(T view, Context context) {
        super(view, context);
    }
}
