package com.mm.android.mobilecommon.base.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.ref.WeakReference;

/**
 * A BaseHandler tied to a view held weakly: replies arriving after the view is gone, or after an
 * MVP view reports itself inactive, are dropped.
 */
public abstract class DHBaseHandler extends BaseHandler {

    private final WeakReference<?> mViewRef;

    public DHBaseHandler(WeakReference<?> viewRef) {
        this.mViewRef = viewRef;
    }

    @Override
    public void handleBusiness(Message msg) {
        if (mViewRef != null) {
            Object view = mViewRef.get();
            if (view == null) {
                return;
            }
            if (view instanceof IBaseView && !((IBaseView) view).isViewActive()) {
                return;
            }
        }
        handleBussiness(msg);
    }

    protected abstract void handleBussiness(Message msg);
}
