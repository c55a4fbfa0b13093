/*
 * Selects by int position and refreshes with no arguments.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ShareePresenter extends IBasePresenter {
    void selectShare(int position);

    void refreshShare();
}
