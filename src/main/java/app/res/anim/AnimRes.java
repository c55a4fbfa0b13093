/*
 * Groups fixed int identifiers under animation-style names such as fade_in and slide_out_right,
 * for callers to reference as AnimRes.name.
 */
package app.res.anim;

/**
 * These are static final ints with constant initializers, so Java inlines them into the code that
 * uses them. A changed value reaches a caller only after that caller is recompiled.
 */
public final class AnimRes {

    /**
     * Entries are in both alphabetical name order and ascending value order, and every value is
     * distinct.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int activity_left = 0x7f01000c;
    public static final int activity_left_back = 0x7f01000d;
    public static final int activity_right = 0x7f01000e;
    public static final int activity_right_back = 0x7f01000f;
    public static final int alpha_on = 0x7f010010;
    public static final int alpha_over = 0x7f010011;
    public static final int design_bottom_sheet_slide_in = 0x7f010012;
    public static final int design_bottom_sheet_slide_out = 0x7f010013;
    public static final int design_snackbar_in = 0x7f010014;
    public static final int design_snackbar_out = 0x7f010015;
    public static final int fade_in = 0x7f010016;
    public static final int fade_out = 0x7f010017;
    /**
     * Values skip numbers here and again before scale_in, so an id must not be computed from
     * another by adding an offset.
     */
    public static final int message_module_anim_marquee_in = 0x7f010019;
    public static final int message_module_anim_marquee_out = 0x7f01001a;
    public static final int message_module_date_view_slide_in = 0x7f01001b;
    public static final int message_module_date_view_slide_out = 0x7f01001c;
    public static final int message_module_slide_in_right = 0x7f01001d;
    public static final int message_module_slide_out_left = 0x7f01001e;
    public static final int mobile_common_dark_fade_in = 0x7f01001f;
    public static final int mobile_common_dark_fade_out = 0x7f010020;
    public static final int mobile_common_layout_animation_slide_from_top = 0x7f010021;
    public static final int mobile_common_shade_alpha = 0x7f010022;
    public static final int mobile_common_slide_in_from_bottom = 0x7f010023;
    public static final int mobile_common_slide_in_from_top = 0x7f010024;
    public static final int mobile_common_slide_in_right = 0x7f010025;
    public static final int mobile_common_slide_left_back_in = 0x7f010026;
    public static final int mobile_common_slide_out_left = 0x7f010027;
    public static final int mobile_common_slide_right_back_out = 0x7f010028;
    public static final int modal_in = 0x7f010029;
    public static final int modal_out = 0x7f01002a;
    public static final int scale_in = 0x7f010032;
    public static final int scale_out = 0x7f010033;
    public static final int slide_in_bottom = 0x7f010034;
    public static final int slide_in_from_bottom = 0x7f010035;
    public static final int slide_in_from_top = 0x7f010036;
    public static final int slide_in_right = 0x7f010037;
    public static final int slide_out_bottom = 0x7f010038;
    public static final int slide_out_right = 0x7f010039;
    public static final int slide_out_to_bottom = 0x7f01003a;
    public static final int slide_out_to_top = 0x7f01003b;
}
