/*
 * Shows an int status, an int count, an OUT_QueryRights result, a no-rights state and a message
 * string, and hides progress.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RightsView extends IBaseView {
    void showRightsStatus(int status);

    void showRightsCount(int count);

    void showRights(OUT_QueryRights info);

    void showNoRights();

    void showRightsMessage(String message);

    void hideProgress();
}
