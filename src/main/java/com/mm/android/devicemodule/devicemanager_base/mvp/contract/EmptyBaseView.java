/*
 * Adds no methods to IBaseView, serving as a marker view type.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EmptyBaseView extends IBaseView {
}
