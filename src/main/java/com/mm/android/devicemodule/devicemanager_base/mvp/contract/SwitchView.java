/*
 * View contract the presenter uses to set a switch on or off.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SwitchView extends IBaseView {
    void setSwitchState(boolean enabled);
}
