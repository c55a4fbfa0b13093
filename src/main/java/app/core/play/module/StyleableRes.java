/*
 * Gathers the MotionAreaView styleable ids from the common module's R, ready for reading that
 * view's XML attributes.
 */
package app.core.play.module;

import com.mm.android.mobilecommon.R;

/**
 * Styleable attribute resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class StyleableRes {
    /**
     * The int fields below are indexes into this array, for use with a TypedArray obtained with
     * it.
     */
    public static final int[] MotionAreaView = R.styleable.MotionAreaView;
    public static final int MotionAreaView_divide_line_color = R.styleable.MotionAreaView_divide_line_color;
    public static final int MotionAreaView_dragging_selected_color = R.styleable.MotionAreaView_dragging_selected_color;
    public static final int MotionAreaView_selected_color = R.styleable.MotionAreaView_selected_color;
}
