/*
 * View callbacks for a check outcome: a JSON result string, or one of three errors.
 */
package com.mm.android.phone.me.checkTool.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PasswordCheckView extends IBaseView {
    void showResult(String json);
    void showNetworkError();
    void showNotExistError();
    void showFrozenError();
}
