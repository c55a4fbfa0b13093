/*
 * Constant integer identifiers, one per named animation, for other code to refer to by name. They
 * are compile-time constants, so callers inline the values and must be recompiled if one changes.
 */
package app.main;

public final class AnimRes {
    /**
     * Values rise by one in declaration order from here, apart from the two jumps marked below.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int activity_left = 2130771980;
    public static final int activity_left_back = 2130771981;
    public static final int activity_right = 2130771982;
    public static final int activity_right_back = 2130771983;
    public static final int alpha_on = 2130771984;
    public static final int alpha_over = 2130771985;
    public static final int design_bottom_sheet_slide_in = 2130771986;
    public static final int design_bottom_sheet_slide_out = 2130771987;
    public static final int design_snackbar_in = 2130771988;
    public static final int design_snackbar_out = 2130771989;
    public static final int fade_in = 2130771990;
    public static final int fade_out = 2130771991;
    /**
     * The value jumps from the previous entry's 2130771991 to 2130771999 here, so the values in
     * between are not declared in this class.
     */
    public static final int mobile_common_dark_fade_in = 2130771999;
    public static final int mobile_common_dark_fade_out = 2130772000;
    public static final int mobile_common_layout_animation_slide_from_top = 2130772001;
    public static final int mobile_common_shade_alpha = 2130772002;
    public static final int mobile_common_slide_in_from_bottom = 2130772003;
    public static final int mobile_common_slide_in_from_top = 2130772004;
    public static final int mobile_common_slide_in_right = 2130772005;
    public static final int mobile_common_slide_left_back_in = 2130772006;
    public static final int mobile_common_slide_out_left = 2130772007;
    public static final int mobile_common_slide_right_back_out = 2130772008;
    public static final int modal_in = 2130772009;
    public static final int modal_out = 2130772010;
    /**
     * Another jump here, from 2130772010 to 2130772016.
     */
    public static final int push_top_in2 = 2130772016;
    public static final int push_top_out2 = 2130772017;
    public static final int scale_in = 2130772018;
    public static final int scale_out = 2130772019;
    public static final int slide_in_bottom = 2130772020;
    public static final int slide_in_from_bottom = 2130772021;
    public static final int slide_in_from_top = 2130772022;
    public static final int slide_in_right = 2130772023;
    public static final int slide_out_bottom = 2130772024;
    public static final int slide_out_right = 2130772025;
    public static final int slide_out_to_bottom = 2130772026;
    public static final int slide_out_to_top = 2130772027;
}
