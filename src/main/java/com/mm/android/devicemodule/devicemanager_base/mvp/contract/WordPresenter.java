/*
 * Declares one call that sends a word string.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface WordPresenter extends IBasePresenter {
    void sendWord(String word);
}
