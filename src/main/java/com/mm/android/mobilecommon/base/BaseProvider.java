package com.mm.android.mobilecommon.base;

import android.content.Context;

import com.mm.android.mobilecommon.thread.RxThread;

/**
 * Base of the module services: gives each one a worker (mRxThread) from init until uninit.
 */
public abstract class BaseProvider implements IBaseProvider {

    protected Context mContext;
    protected RxThread mRxThread = new RxThread();

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void uninit() {
        if (mRxThread != null) {
            mRxThread.uninit();
        }
    }
}
