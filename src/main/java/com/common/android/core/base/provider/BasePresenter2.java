package com.common.android.core.base.provider;

import android.content.Context;

/**
 * A service that the router hands out by path; init runs once, when it is first looked up.
 */
public interface BasePresenter2 {

    void init(Context context);
}
