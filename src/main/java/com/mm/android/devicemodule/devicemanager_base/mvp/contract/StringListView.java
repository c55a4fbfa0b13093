/*
 * View contract taking an ArrayList of strings, whereas StringItemsView accepts any List.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface StringListView extends IBaseView {
    void showStringList(ArrayList<String> strings);
}
