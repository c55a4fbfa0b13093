package com.common.android.core.base.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A service that the router hands out by path; the router calls init(Context) once, when it
 * creates it.
 */
public interface BasePresenter2 extends IProvider {
}
