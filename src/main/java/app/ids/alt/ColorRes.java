/*
 * Collects colour resource ids from this package's own R, which needs no import. Each constant is
 * read when ColorRes is initialised, and the names stay in alphabetical order.
 */
package app.ids.alt;

/**
 * Colour resource ids under their resource names,
 * resolved through app.ids.alt.R.
 */
public final class ColorRes {
    public static final int color_common_all_list_bg_h = R.color.color_common_all_list_bg_h;
    public static final int color_common_all_list_bg_n = R.color.color_common_all_list_bg_n;
    public static final int color_common_all_nav_bg = R.color.color_common_all_nav_bg;
    public static final int color_common_all_page_list_bg = R.color.color_common_all_page_list_bg;
    /**
     * app.core.base.ui.ColorRes has a constant of this same name, but that one is read from a
     * different R class, so the two may hold different ids. Import the class whose R matches the
     * resources in use.
     */
    public static final int color_common_body_main_text = R.color.color_common_body_main_text;
    public static final int color_common_btn_main_bg_h = R.color.color_common_btn_main_bg_h;
    public static final int color_common_button_text = R.color.color_common_button_text;
    public static final int color_common_default_main_bg = R.color.color_common_default_main_bg;
    public static final int color_common_level2_text = R.color.color_common_level2_text;
    public static final int color_common_main_text = R.color.color_common_main_text;
    public static final int color_common_main_text_transparent = R.color.color_common_main_text_transparent;
    public static final int color_common_nav_main_text = R.color.color_common_nav_main_text;
    public static final int color_common_nav_text = R.color.color_common_nav_text;
    public static final int color_common_progress_bar_default_bg_h = R.color.color_common_progress_bar_default_bg_h;
    public static final int color_green_light = R.color.color_green_light;
    public static final int color_red_light = R.color.color_red_light;
    public static final int color_transParent = R.color.color_transParent;
    public static final int color_yellow_light = R.color.color_yellow_light;
    /**
     * This is a selector resource, but it is listed here because it is an R.color entry.
     */
    public static final int mobile_common_title_right_btn_color_selector = R.color.mobile_common_title_right_btn_color_selector;
}
