/*
 * Republishes animation identifiers. Each public static final int takes the value of the field
 * with the same name in R.anim. R is not imported, so it is the R type of package app.ids.alt.
 * Callers can write AnimIds.x instead of R.anim.x. There is no state and no method, so only class
 * initialization runs. Removing a name from R.anim makes this class fail to compile.
 */
package app.ids.alt;

/**
 * Fields run in alphabetical order. Most come as an in/out or enter/exit pair, such as abc_fade_in
 * with abc_fade_out or modal_in with modal_out. Keeping a pair side by side shows at once when one
 * half is missing.
 */
public final class AnimIds {
    public static final int abc_fade_in = R.anim.abc_fade_in;
    public static final int abc_fade_out = R.anim.abc_fade_out;
    public static final int abc_grow_fade_in_from_bottom = R.anim.abc_grow_fade_in_from_bottom;
    public static final int abc_popup_enter = R.anim.abc_popup_enter;
    public static final int abc_popup_exit = R.anim.abc_popup_exit;
    public static final int abc_shrink_fade_out_from_bottom = R.anim.abc_shrink_fade_out_from_bottom;
    public static final int abc_slide_in_bottom = R.anim.abc_slide_in_bottom;
    public static final int abc_slide_in_top = R.anim.abc_slide_in_top;
    public static final int abc_slide_out_bottom = R.anim.abc_slide_out_bottom;
    public static final int abc_slide_out_top = R.anim.abc_slide_out_top;
    public static final int abc_tooltip_enter = R.anim.abc_tooltip_enter;
    public static final int abc_tooltip_exit = R.anim.abc_tooltip_exit;
    /**
     * The activity_ entries give each side, left and right, a plain variant and a _back variant.
     * That makes four separate fields.
     */
    public static final int activity_left = R.anim.activity_left;
    public static final int activity_left_back = R.anim.activity_left_back;
    public static final int activity_right = R.anim.activity_right;
    public static final int activity_right_back = R.anim.activity_right_back;
    public static final int alpha_on = R.anim.alpha_on;
    public static final int alpha_over = R.anim.alpha_over;
    public static final int design_bottom_sheet_slide_in = R.anim.design_bottom_sheet_slide_in;
    public static final int design_bottom_sheet_slide_out = R.anim.design_bottom_sheet_slide_out;
    public static final int design_snackbar_in = R.anim.design_snackbar_in;
    public static final int design_snackbar_out = R.anim.design_snackbar_out;
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    /**
     * In the mobile_common_ group, layout_animation_slide_from_top and shade_alpha have no
     * partner. The other entries pair a direction in with a direction out.
     */
    public static final int mobile_common_dark_fade_in = R.anim.mobile_common_dark_fade_in;
    public static final int mobile_common_dark_fade_out = R.anim.mobile_common_dark_fade_out;
    public static final int mobile_common_layout_animation_slide_from_top = R.anim.mobile_common_layout_animation_slide_from_top;
    public static final int mobile_common_shade_alpha = R.anim.mobile_common_shade_alpha;
    public static final int mobile_common_slide_in_from_bottom = R.anim.mobile_common_slide_in_from_bottom;
    public static final int mobile_common_slide_in_from_top = R.anim.mobile_common_slide_in_from_top;
    public static final int mobile_common_slide_in_right = R.anim.mobile_common_slide_in_right;
    public static final int mobile_common_slide_left_back_in = R.anim.mobile_common_slide_left_back_in;
    public static final int mobile_common_slide_out_left = R.anim.mobile_common_slide_out_left;
    public static final int mobile_common_slide_right_back_out = R.anim.mobile_common_slide_right_back_out;
    public static final int modal_in = R.anim.modal_in;
    public static final int modal_out = R.anim.modal_out;
    /**
     * push_top_in2 and push_top_out2 keep the trailing digit, so the names must match R.anim
     * exactly.
     */
    public static final int push_top_in2 = R.anim.push_top_in2;
    public static final int push_top_out2 = R.anim.push_top_out2;
    public static final int scale_in = R.anim.scale_in;
    public static final int scale_out = R.anim.scale_out;
    /**
     * Two families sit together here: slide_in_bottom/slide_out_bottom and
     * slide_in_from_bottom/slide_out_to_bottom. Each name reads its own R.anim field, so choosing
     * one family over the other picks a different entry.
     */
    public static final int slide_in_bottom = R.anim.slide_in_bottom;
    public static final int slide_in_from_bottom = R.anim.slide_in_from_bottom;
    public static final int slide_in_from_top = R.anim.slide_in_from_top;
    public static final int slide_in_right = R.anim.slide_in_right;
    public static final int slide_out_bottom = R.anim.slide_out_bottom;
    public static final int slide_out_right = R.anim.slide_out_right;
    public static final int slide_out_to_bottom = R.anim.slide_out_to_bottom;
    public static final int slide_out_to_top = R.anim.slide_out_to_top;

}
