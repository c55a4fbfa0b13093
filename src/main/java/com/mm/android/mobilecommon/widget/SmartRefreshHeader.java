package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The pull-to-refresh list's header: where a pull down to refresh begins. The refresh layout
 * stand-in draws no indicator, so this shows only its background.
 */
public class SmartRefreshHeader extends LinearLayout {

    public SmartRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
