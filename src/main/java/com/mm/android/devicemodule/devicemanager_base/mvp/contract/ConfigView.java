/*
 * Reports a result as an int plus token and encryptKey strings, and hides a progress indicator.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ConfigView extends IBaseView {
    void showConfigResult(int result, String token, String encryptKey);

    void hideConfigProgress();
}
