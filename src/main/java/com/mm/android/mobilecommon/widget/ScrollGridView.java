package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GridView that takes the height of all its rows, for use inside a scroll view: MyGridView.
 */
public class ScrollGridView extends MyGridView {

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
