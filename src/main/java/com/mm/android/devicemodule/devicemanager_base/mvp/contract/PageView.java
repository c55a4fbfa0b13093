/*
 * Selects a page by int position.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PageView extends IBaseView {

    void showPage(int position);

}
