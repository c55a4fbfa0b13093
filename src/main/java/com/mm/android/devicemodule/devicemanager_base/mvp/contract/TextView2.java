/*
 * Shows a message string and clears it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface TextView2 extends IBaseView {
    void showText(String message);

    void clearText();
}
