/*
 * Named int constants, one for each animation. The values rise by one but have gaps: for example,
 * fade_out is 2130771991 and the next field is 2130771999. All are public static final, so none
 * can be reassigned after class initialization.
 */
package app.ui.resources;

public final class AnimResources {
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
     * The mobile_common_ group starts eight above fade_out, the field before it. Values from
     * 2130771992 to 2130771998 are not used here.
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
     * Another gap comes before scale_in: modal_out is 2130772010 and scale_in is 2130772018. From
     * here the values run in ones up to slide_out_to_top.
     */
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

    /**
     * These four are blank finals that the static block below assigns. Unlike the fields above,
     * they are not compile-time constants. So they cannot be used as switch case labels, and
     * callers read them at run time instead of having the value copied in when they are compiled.
     */
    public static final int user_module_slide_in_right;
    public static final int user_module_slide_left_back_in;
    public static final int user_module_slide_out_left;
    public static final int user_module_slide_right_back_out;

    static {
        // These values carry on directly from slide_out_to_top at 2130772027, so there is no gap
        // at this point.
        user_module_slide_in_right = 2130772028;
        user_module_slide_left_back_in = 2130772029;
        user_module_slide_out_left = 2130772030;
        user_module_slide_right_back_out = 2130772031;
    }
}
