/*
 * View contract for a name field that the presenter can clear, fill and read back.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface NameInputView extends IBaseView {
    void clearInput();

    void setInputName(String inputName);

    String getInputName();
}
