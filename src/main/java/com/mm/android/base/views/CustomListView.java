/*
 * A ListView that measures to the full height of its content instead of a fixed scrolling window.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }
    /**
     * 设置不滚动 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

                // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size
                // bits. With AT_MOST, the list sizes itself to the height of all its rows.
                int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
