/*
 * Popup that only forwards its content view and size to BasePopWindow; its init binds nothing.
 * PopWindowFactory builds it with full display width and wrapped height.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;

public class DeletePopWindow extends BasePopWindow {
    protected DeletePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void init(Activity context) {

    }
}
