/*
 * Adds no methods to IBasePresenter, serving as a marker presenter type.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface EmptyPresenter extends IBasePresenter {

}
