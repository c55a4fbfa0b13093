package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The pull-to-refresh list's footer: where a pull up to load more begins. The refresh layout
 * stand-in draws no indicator, so this shows only its background.
 */
public class SmartRefreshFoot extends LinearLayout {

    public SmartRefreshFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
