/*
 * Adds a paired no-argument show and hide for an empty state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EmptyView extends IBaseView {
    void showEmpty();

    void hideEmpty();
}
