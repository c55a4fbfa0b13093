/*
 * Presenter contract that takes a list of strings and exposes the selected device and selected
 * strings. It finishes the choice through confirm.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface DeviceSelectPresenter2 extends IBasePresenter {
    void setStrings(List<String> strings);

    DeviceEntity getSelectedDevice();

    ArrayList<String> getSelectedStrings();

    void confirm();
}
