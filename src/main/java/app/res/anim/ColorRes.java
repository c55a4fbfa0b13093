/*
 * Ten colour ids, each an int constant equal to the R.color field of the same name; R lives in
 * this same package, app.res.anim, so it needs no import.
 */
package app.res.anim;

/**
 * Colour resource ids under their resource names,
 * resolved through app.res.anim.R.
 */
public final class ColorRes {
    /**
     * The constants are in character order of name, and the one name without the color_common_
     * prefix comes last.
     */
    public static final int color_common_all_nav_bg = R.color.color_common_all_nav_bg;
    public static final int color_common_all_page_bg = R.color.color_common_all_page_bg;
    public static final int color_common_btn_main_bg_n = R.color.color_common_btn_main_bg_n;
    public static final int color_common_control_normal_video_bg = R.color.color_common_control_normal_video_bg;
    public static final int color_common_control_smart_video_bg = R.color.color_common_control_smart_video_bg;
    public static final int color_common_level2_text = R.color.color_common_level2_text;
    public static final int color_common_main_text = R.color.color_common_main_text;
    public static final int color_common_nav_text = R.color.color_common_nav_text;
    public static final int color_common_prompt_text_warning = R.color.color_common_prompt_text_warning;
    public static final int pad_level3_screen_bg = R.color.pad_level3_screen_bg;
}
