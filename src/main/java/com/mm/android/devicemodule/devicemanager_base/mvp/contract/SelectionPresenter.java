/*
 * Presenter contract over an indexed option list: load options, select or remove by index, and
 * read the selection, count and names.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface SelectionPresenter extends IBasePresenter {
    void loadOptions();

    void selectIndex(int index);

    void removeOption(int index);

    int getSelectedIndex();

    int getOptionCount();

    ArrayList<String> getOptionNames();
}
