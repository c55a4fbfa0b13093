package com.mm.android.mobilecommon.mvp;

import com.mm.android.mobilecommon.base.adapter.CommonAdapter;

import android.content.Context;

import java.util.List;

/**
 * A CommonAdapter that reads its row state from a presenter handed in through initPresenter.
 */
public abstract class BaseMvpAdapter<P, T> extends CommonAdapter<T> {

    protected P mPresenter;

    public BaseMvpAdapter(int layoutId, List list, Context context) {
        super(layoutId, list, context);
    }

    public abstract void initPresenter(P presenter);
}
