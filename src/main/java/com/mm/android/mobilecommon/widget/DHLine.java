package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The divider line of the common widgets; the same view as com.mm.android.base.views.DHLine.
 */
public class DHLine extends com.mm.android.base.views.DHLine {

    public DHLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
