package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.base.views.CustomListView;

/**
 * A ListView that takes the height of all its rows, for use inside a scroll view: CustomListView.
 */
public class ScrollListView extends CustomListView {

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
