package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The clearable edit field of com.mm.android.base.views, with copy and paste that can be turned
 * off.
 */
public class ClearEditText extends com.mm.android.base.views.ClearEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCopyAble(boolean copyAble) {
        CopyGuard.apply(this, copyAble);
    }
}
