/*
 * Maps each colour name to its id by copying the int from com.mm.android.mobilecommon.R, so that
 * library's colours are reached through one class in app.main. A colour removed from the library
 * makes its line fail to compile.
 */
package app.main;

import com.mm.android.mobilecommon.R;

/**
 * Colour resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class ColorRes {
    /**
     * These are resource ids, not ARGB values. Pass them through a Context or Resources to get a
     * colour int.
     */
    public static final int color_common_all_page_bg = R.color.color_common_all_page_bg;
    public static final int color_common_body_main_text = R.color.color_common_body_main_text;
    public static final int color_common_body_pop_text = R.color.color_common_body_pop_text;
    public static final int color_common_btn_main_bg_n = R.color.color_common_btn_main_bg_n;
    public static final int color_common_button_text = R.color.color_common_button_text;
    public static final int color_common_control_alarm_video_bg = R.color.color_common_control_alarm_video_bg;
    public static final int color_common_control_all_video_bg_60 = R.color.color_common_control_all_video_bg_60;
    public static final int color_common_control_motion_detect_video_bg = R.color.color_common_control_motion_detect_video_bg;
    public static final int color_common_control_normal_video_bg = R.color.color_common_control_normal_video_bg;
    public static final int color_common_control_smart_video_bg = R.color.color_common_control_smart_video_bg;
    public static final int color_common_main_text = R.color.color_common_main_text;
    public static final int color_common_main_text_30 = R.color.color_common_main_text_30;
    public static final int color_common_nav_main_text = R.color.color_common_nav_main_text;
    /**
     * The _h and _n variants are separate resources with separate ids, so changing one leaves the
     * other as it was.
     */
    public static final int color_common_progress_bar_default_bg_h = R.color.color_common_progress_bar_default_bg_h;
    public static final int color_common_progress_bar_default_bg_n = R.color.color_common_progress_bar_default_bg_n;
    public static final int color_common_prompt_text_warning = R.color.color_common_prompt_text_warning;
    public static final int color_common_window_edit_default_bg = R.color.color_common_window_edit_default_bg;
    /**
     * The right side must use the resource's exact mixed-case name, because R field names are
     * case-sensitive.
     */
    public static final int color_transParent = R.color.color_transParent;
}
