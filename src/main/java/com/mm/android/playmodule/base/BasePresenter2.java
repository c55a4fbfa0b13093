/*
 * Base class for presenters that hold a play data model, a play controller, a play presenter
 * callback and a navigator presenter, with the view kept only through a weak reference. Subclasses
 * read these protected fields directly. release drops the four strong references, leaving the weak
 * view reference as it is.
 */
package com.mm.android.playmodule.base;

import app.play.control.presenter.PlayDataSource;
import app.playback.presenter.PlayController;
import app.playback.presenter.PlayPresenter;

import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter;

import java.lang.ref.WeakReference;

public class BasePresenter2<T extends IBaseView, F extends PlayDataSource> {
    protected WeakReference<T> view;
    protected F model;
    protected PlayController dataSource;
    protected PlayPresenter callback;
    protected PlayBasePresenter navigator;

    public BasePresenter2(WeakReference<T> view, F model, PlayController dataSource, PlayPresenter callback, PlayBasePresenter navigator) {
        this.view = view;
        this.model = model;
        this.dataSource = dataSource;
        this.callback = callback;
        this.navigator = navigator;
    }

    /**
     * After this call, subclasses must not use dataSource, callback, model or navigator, because
     * each of them is now null.
     */
    public void release() {
        this.dataSource = null;
        this.callback = null;
        this.model = null;
        this.navigator = null;
    }
}
