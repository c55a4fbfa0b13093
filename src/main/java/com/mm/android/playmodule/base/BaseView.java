/*
 * Provides a LinearLayout base whose three constructors go straight to the superclass. Its click
 * handler only runs UIUtils' 200 ms fast-double-click check and then returns either way.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.UIUtils;

public class BaseView extends LinearLayout implements View.OnClickListener {

    public BaseView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The early return leaves only this method, so subclasses calling super.onClick get no
        // filtering from it.
        if(UIUtils.isFastDoubleClick(200L)){
            return;
        }
    }

    public BaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
