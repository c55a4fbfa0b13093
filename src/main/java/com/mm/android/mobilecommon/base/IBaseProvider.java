/*
 * Presenter contract that adds an uninit teardown step.
 */
package com.mm.android.mobilecommon.base;

import com.common.android.core.base.provider.BasePresenter2;

public interface IBaseProvider extends BasePresenter2 {

	public void uninit();

}
