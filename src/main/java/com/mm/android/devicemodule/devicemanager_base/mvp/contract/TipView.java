/*
 * Shows a tip string, or a dialog built from an int status and three strings.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface TipView extends IBaseView {
    void showTip(String message);

    /**
     * The three strings share one type, so their order, dateName then path then equipmentName,
     * must be kept at every call site.
     */
    void showTipDialog(int status, String dateName, String path, String equipmentName);
}
