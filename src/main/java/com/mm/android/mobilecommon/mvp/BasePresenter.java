package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly, so a presenter kept alive by a pending task does not keep a closed
 * screen alive. Subclasses, and the helper classes of a presenter, read the view through
 * mView.get().
 */
public class BasePresenter<T> implements IBasePresenter {

    public WeakReference<T> mView;

    public BasePresenter(T view) {
        mView = new WeakReference<T>(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
    }
}
