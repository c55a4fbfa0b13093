package com.mm.android.direct.gdmssphone;

import com.mm.android.FrontlineWatcher.R;

/**
 * Styleable ids of the gradient line view (its start and stop colours).
 */
public final class BasePresenter3 {
    public static final int[] DHLine = R.styleable.DHLine;

    private BasePresenter3() {
    }
}
