/*
 * Collects drawable ids from com.mm.android.mobilecommon.R under one class in app.main, one public
 * static final int per drawable, each named exactly like its resource. There is no logic. Each
 * value is copied once when the class initializes, and a drawable removed from the library makes
 * its line fail to compile. Entries are in ASCII order of name, so related names such as the
 * livepreview_body_ and livepreview_window_ sets sit together.
 */
package app.main;

import com.mm.android.mobilecommon.R;

/**
 * Drawable resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class DrawableRes {
    /**
     * Each value is a drawable id, not a Drawable. The image is loaded only when the id is passed
     * to Resources, a view or a compat helper.
     */
    public static final int alert_dialog_corner_bg_black = R.drawable.alert_dialog_corner_bg_black;
    public static final int common_drop_list_livepreview_n = R.drawable.common_drop_list_livepreview_n;
    /**
     * common_nav_back_n and common_nav_back_n1 are two distinct resources with two ids. The
     * trailing 1 is simply part of the second name.
     */
    public static final int common_nav_back_n = R.drawable.common_nav_back_n;
    public static final int common_nav_back_n1 = R.drawable.common_nav_back_n1;
    public static final int common_nav_home_selector = R.drawable.common_nav_home_selector;
    public static final int common_nav_home_white_selector = R.drawable.common_nav_home_white_selector;
    public static final int common_nav_setting_n = R.drawable.common_nav_setting_n;
    public static final int common_nav_setting_n1 = R.drawable.common_nav_setting_n1;
    /**
     * The horizontal_livepreview_window_ entries share suffixes with livepreview_window_ entries
     * further down: audiooff, audioon, clear, play, smooth and stop. Each pair is two separate
     * resources, so editing one image does not change its partner.
     */
    public static final int horizontal_livepreview_window_audiooff_n = R.drawable.horizontal_livepreview_window_audiooff_n;
    public static final int horizontal_livepreview_window_audioon_n = R.drawable.horizontal_livepreview_window_audioon_n;
    public static final int horizontal_livepreview_window_clear_n = R.drawable.horizontal_livepreview_window_clear_n;
    public static final int horizontal_livepreview_window_play_n = R.drawable.horizontal_livepreview_window_play_n;
    public static final int horizontal_livepreview_window_smooth_n = R.drawable.horizontal_livepreview_window_smooth_n;
    public static final int horizontal_livepreview_window_stop_n = R.drawable.horizontal_livepreview_window_stop_n;
    public static final int horizontal_switching_bg = R.drawable.horizontal_switching_bg;
    public static final int livepreview_body_closeall_n = R.drawable.livepreview_body_closeall_n;
    public static final int livepreview_body_memoryopen_n = R.drawable.livepreview_body_memoryopen_n;
    public static final int livepreview_body_pause = R.drawable.livepreview_body_pause;
    public static final int livepreview_body_play = R.drawable.livepreview_body_play;
    public static final int livepreview_body_preview_ptzbg_h = R.drawable.livepreview_body_preview_ptzbg_h;
    public static final int livepreview_body_preview_ptzbg_n = R.drawable.livepreview_body_preview_ptzbg_n;
    public static final int livepreview_body_preview_ptzbutton_n = R.drawable.livepreview_body_preview_ptzbutton_n;
    public static final int livepreview_body_refresh_n = R.drawable.livepreview_body_refresh_n;
    public static final int livepreview_body_replay_n = R.drawable.livepreview_body_replay_n;
    public static final int livepreview_body_turn_page_bg = R.drawable.livepreview_body_turn_page_bg;
    public static final int livepreview_body_videobg_h = R.drawable.livepreview_body_videobg_h;
    public static final int livepreview_body_videobg_n = R.drawable.livepreview_body_videobg_n;
    public static final int livepreview_window_adddevice_n = R.drawable.livepreview_window_adddevice_n;
    public static final int livepreview_window_audiooff_n = R.drawable.livepreview_window_audiooff_n;
    public static final int livepreview_window_audioon_n = R.drawable.livepreview_window_audioon_n;
    public static final int livepreview_window_clear_n = R.drawable.livepreview_window_clear_n;
    public static final int livepreview_window_cloudpassword_n = R.drawable.livepreview_window_cloudpassword_n;
    public static final int livepreview_window_devicepassword_n = R.drawable.livepreview_window_devicepassword_n;
    /**
     * Each split name (foursplit, ninesplit, sixteensplit) appears once plain and once with _hor,
     * six ids in all.
     */
    public static final int livepreview_window_foursplit = R.drawable.livepreview_window_foursplit;
    public static final int livepreview_window_foursplit_hor = R.drawable.livepreview_window_foursplit_hor;
    public static final int livepreview_window_ninesplit = R.drawable.livepreview_window_ninesplit;
    public static final int livepreview_window_ninesplit_hor = R.drawable.livepreview_window_ninesplit_hor;
    public static final int livepreview_window_play_n = R.drawable.livepreview_window_play_n;
    public static final int livepreview_window_sixteensplit = R.drawable.livepreview_window_sixteensplit;
    public static final int livepreview_window_sixteensplit_hor = R.drawable.livepreview_window_sixteensplit_hor;
    public static final int livepreview_window_smooth_n = R.drawable.livepreview_window_smooth_n;
    public static final int livepreview_window_stop_n = R.drawable.livepreview_window_stop_n;
    /**
     * This name has two underscores after "localfile", and the R field on the right must match
     * that exactly.
     */
    public static final int localfile__default_bg = R.drawable.localfile__default_bg;
    public static final int menu_first_soundoff = R.drawable.menu_first_soundoff;
    public static final int menu_first_soundon = R.drawable.menu_first_soundon;
    public static final int menu_list_default_bg = R.drawable.menu_list_default_bg;
    public static final int page_tips_dot_selected = R.drawable.page_tips_dot_selected;
    public static final int page_tips_dot_unselected = R.drawable.page_tips_dot_unselected;
    /**
     * play_loading_anim and play_loading_anim_hd come from R.drawable, not R.anim, so they must be
     * loaded as drawables.
     */
    public static final int play_loading_anim = R.drawable.play_loading_anim;
    public static final int play_loading_anim_hd = R.drawable.play_loading_anim_hd;
    /**
     * In the six playback_..x_h names, every 1_ name sorts before 2x, 4x and 8x, because '1' is
     * lower than '2' in the character after "playback_".
     */
    public static final int playback_1_2x_h = R.drawable.playback_1_2x_h;
    public static final int playback_1_4x_h = R.drawable.playback_1_4x_h;
    public static final int playback_1_8x_h = R.drawable.playback_1_8x_h;
    public static final int playback_2x_h = R.drawable.playback_2x_h;
    public static final int playback_4x_h = R.drawable.playback_4x_h;
    public static final int playback_8x_h = R.drawable.playback_8x_h;
    public static final int playback_body_audiooff_n = R.drawable.playback_body_audiooff_n;
    public static final int playback_body_audioon_n = R.drawable.playback_body_audioon_n;
    public static final int playback_body_slider_n = R.drawable.playback_body_slider_n;
    public static final int playback_body_timebg_n = R.drawable.playback_body_timebg_n;
    public static final int playback_pause_s = R.drawable.playback_pause_s;
    public static final int playback_play_s = R.drawable.playback_play_s;
    public static final int playback_tab_picture_n = R.drawable.playback_tab_picture_n;
    public static final int playback_tab_video_n = R.drawable.playback_tab_video_n;
    /**
     * preview_back1_btn_background sorts before preview_back_btn_background because '1' comes
     * before '_' in ASCII.
     */
    public static final int preview_back1_btn_background = R.drawable.preview_back1_btn_background;
    public static final int preview_back_btn_background = R.drawable.preview_back_btn_background;
    public static final int shape_corner_white_15dp = R.drawable.shape_corner_white_15dp;
    /**
     * The title_ entries come in a plain and a _white form for back and for dev_list, while
     * title_menu_btn has one form. Each is its own id.
     */
    public static final int title_btn_back = R.drawable.title_btn_back;
    public static final int title_btn_back_white = R.drawable.title_btn_back_white;
    public static final int title_dev_list_btn = R.drawable.title_dev_list_btn;
    public static final int title_dev_list_btn_white = R.drawable.title_dev_list_btn_white;
    /**
     * If R's fields are not compile-time constants, these values are set at class initialization
     * and cannot be used as switch case labels.
     */
    public static final int title_menu_btn = R.drawable.title_menu_btn;
}
