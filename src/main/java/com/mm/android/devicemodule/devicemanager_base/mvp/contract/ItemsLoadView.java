/*
 * Takes a raw, untyped List of items plus an int count.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ItemsLoadView extends IBaseView {
    /**
     * Because the List is raw, element types are unchecked at compile time and implementers must
     * cast.
     */
    void showItems(List items, int count);
}
