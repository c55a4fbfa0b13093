package com.mm.android.devicemodule.devicemanager_base.ui.contract;

/**
 * The presenter of a door station's leave-word list (see the mvp contract of the same name).
 */
public interface LeaveWordPresenter extends com.mm.android.devicemodule.devicemanager_base.mvp.contract.LeaveWordPresenter {
}
