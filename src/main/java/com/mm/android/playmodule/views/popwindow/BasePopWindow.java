/*
 * Common base for the playback popups. The constructor makes each popup focusable, closable by an
 * outside touch, transparent-backed and resized by the soft keyboard. Subclasses bind their views
 * in init, and prepare is an optional hook that does nothing here. showAsDropDown sizes the popup
 * to the space below its anchor.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.core.base.play.AnimRes;

public abstract class BasePopWindow extends PopupWindow {
    protected BasePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a non-null background for outside touches to dismiss it on older
        // Android versions; a transparent one keeps the content's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public abstract void init(Activity context);

    public void prepare(Activity context, boolean isLandspace) {
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the height is set to the visible space below the anchor; for example a frame
        // bottom of 1920 and an anchor bottom of 600 give 1320.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            Rect frame = new Rect();
            anchor.getWindowVisibleDisplayFrame(frame);
            int h = frame.bottom - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
        // This is set after the popup is shown, and PopupWindow applies a changed animation style
        // only on a later show or update.
        setAnimationStyle(AnimRes.pop_animation);
    }
}
