/*
 * View contract that receives a list of strings to show as items.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface StringItemsView extends IBaseView {
    void showItems(List<String> strings);
}
