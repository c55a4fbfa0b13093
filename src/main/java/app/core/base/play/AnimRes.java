/*
 * Seventeen animation ids, each copied from the same-named R.anim field, in alphabetical order.
 * The class is final and holds nothing but these static ints. Removing or renaming an animation
 * resource breaks compilation here, which shows every entry that must change with it.
 */
package app.core.base.play;

import com.mm.android.mobilecommon.R;

/**
 * Animation resource ids under their resource names, resolved through com.mm.android.mobilecommon.R.
 * The numeric holders (app.main.AnimRes, app.res.anim.AnimRes, app.ui.resources.AnimResources) hold
 * 0x7f01 ids, where Debian's aapt puts attributes, so their callers use this one.
 */
public final class AnimRes {
    /**
     * abc_slide_out_bottom and slide_out_bottom (below) are separate resources with separate ids.
     */
    public static final int abc_slide_out_bottom = R.anim.abc_slide_out_bottom;
    public static final int activity_left = R.anim.activity_left;
    public static final int activity_right = R.anim.activity_right;
    public static final int alpha_on = R.anim.alpha_on;
    public static final int alpha_over = R.anim.alpha_over;
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    /**
     * The message_module_ and user_module_ animations are distinct resources for each prefix, even
     * where their names are alike.
     */
    public static final int message_module_date_view_slide_out = R.anim.message_module_date_view_slide_out;
    public static final int message_module_slide_in_right = R.anim.message_module_slide_in_right;
    public static final int message_module_slide_out_left = R.anim.message_module_slide_out_left;
    public static final int pop_animation = R.anim.pop_animation;
    public static final int slide_in_bottom = R.anim.slide_in_bottom;
    public static final int slide_out_bottom = R.anim.slide_out_bottom;
    public static final int user_module_slide_in_right = R.anim.user_module_slide_in_right;
    public static final int user_module_slide_left_back_in = R.anim.user_module_slide_left_back_in;
    public static final int user_module_slide_out_left = R.anim.user_module_slide_out_left;
    public static final int user_module_slide_right_back_out = R.anim.user_module_slide_right_back_out;
}
