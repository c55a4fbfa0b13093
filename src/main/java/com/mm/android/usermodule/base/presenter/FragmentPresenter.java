package com.mm.android.usermodule.base.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;

import app.ui.base.BaseFragment2;

/**
 * A fragment that drives a view holder (T, a BaseFragment2): it makes the holder from
 * getPresenterClass(), shows the holder's layout, and then runs its own hooks (initViews,
 * initView, initListeners, initData) in that order.
 */
public abstract class FragmentPresenter<T extends BaseFragment2> extends BaseFragment {
    public T presenter;
    /** The same holder under the names that the step screens use. */
    protected T stepView;
    protected T delegate;

    protected abstract Class<? extends T> getPresenterClass();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            presenter = getPresenterClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("can't make " + getPresenterClass(), e);
        }
        stepView = presenter;
        delegate = presenter;
        presenter.createView(inflater, container, savedInstanceState);
        presenter.initWidget();
        presenter.initView();
        initViews();
        initView();
        initListeners();
        initData();
        return presenter.getRootView();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.onDestroyView();
        }
        super.onDestroyView();
    }

    /** Open to the result handlers of the step screens. */
    @Override
    public void dissmissProgressDialog() {
        super.dissmissProgressDialog();
    }

    @Override
    public void toast(String text, int arg1) {
        super.toast(text, arg1);
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }
}
