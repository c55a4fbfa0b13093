/*
 * Collects layout ids from com.mm.android.mobilecommon.R, one public static final int per layout,
 * each named like its resource and set once at class initialization. It shares its simple name
 * with app.ids.main.LayoutRes, which reads a different R, so a file that imports both must qualify
 * one with its package. A layout removed from the library makes its line fail to compile.
 */
package app.main;

import com.mm.android.mobilecommon.R;

/**
 * Layout resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class LayoutRes {
    /**
     * activity_playback_record_info and playback_record_info are distinct layouts despite the
     * shared ending. They sit far apart only because the list is in ASCII order.
     */
    public static final int activity_playback_record_info = R.layout.activity_playback_record_info;
    public static final int common_fragment_activity = R.layout.common_fragment_activity;
    /**
     * config_preview_bottom_control_land and play_config_preview_fragment share words but not a
     * prefix, so they sit far apart in this order.
     */
    public static final int config_preview_bottom_control_land = R.layout.config_preview_bottom_control_land;
    public static final int detect_area_view = R.layout.detect_area_view;
    public static final int play_access_fragment = R.layout.play_access_fragment;
    public static final int play_cloud_playback_control = R.layout.play_cloud_playback_control;
    public static final int play_cloud_playback_fragment = R.layout.play_cloud_playback_fragment;
    public static final int play_cloud_playback_seek_time = R.layout.play_cloud_playback_seek_time;
    public static final int play_config_preview_fragment = R.layout.play_config_preview_fragment;
    public static final int play_door_activity = R.layout.play_door_activity;
    public static final int play_door_calling_fragment = R.layout.play_door_calling_fragment;
    public static final int play_door_fragment = R.layout.play_door_fragment;
    public static final int play_door_lock_select = R.layout.play_door_lock_select;
    public static final int play_file_activity = R.layout.play_file_activity;
    /**
     * Several layouts come in a plain form and a _hor or _land form, such as
     * play_file_bottom_control and play_file_bottom_control_hor. Each form is a separate id, so
     * editing one layout file leaves its twin as it was.
     */
    public static final int play_file_bottom_control = R.layout.play_file_bottom_control;
    public static final int play_file_bottom_control_hor = R.layout.play_file_bottom_control_hor;
    public static final int play_file_fragment = R.layout.play_file_fragment;
    public static final int play_float_window = R.layout.play_float_window;
    public static final int play_parent_fragment = R.layout.play_parent_fragment;
    /**
     * play_playback_bottom_control comes just before its _land twin, because a name sorts ahead of
     * any longer name that extends it.
     */
    public static final int play_playback_bottom_control = R.layout.play_playback_bottom_control;
    public static final int play_playback_bottom_control_land = R.layout.play_playback_bottom_control_land;
    public static final int play_playback_center_control = R.layout.play_playback_center_control;
    public static final int play_playback_date_control = R.layout.play_playback_date_control;
    public static final int play_playback_date_picker_fragment = R.layout.play_playback_date_picker_fragment;
    public static final int play_playback_pic_control = R.layout.play_playback_pic_control;
    public static final int play_playback_pic_control_land = R.layout.play_playback_pic_control_land;
    public static final int play_playback_pic_fragment = R.layout.play_playback_pic_fragment;
    public static final int play_playback_record_type_item = R.layout.play_playback_record_type_item;
    public static final int play_playback_timetype_control = R.layout.play_playback_timetype_control;
    /**
     * play_preview_bottom_config sorts before play_preview_bottom_control because, after the
     * shared "con", 'f' comes before 't'.
     */
    public static final int play_preview_bottom_config = R.layout.play_preview_bottom_config;
    public static final int play_preview_bottom_control = R.layout.play_preview_bottom_control;
    public static final int play_preview_bottom_control_land = R.layout.play_preview_bottom_control_land;
    public static final int play_preview_bottom_pir = R.layout.play_preview_bottom_pir;
    public static final int play_preview_bottom_rainbrush = R.layout.play_preview_bottom_rainbrush;
    public static final int play_preview_center_control = R.layout.play_preview_center_control;
    public static final int play_preview_delete_window = R.layout.play_preview_delete_window;
    /**
     * play_preview_favorite comes before play_preview_favorite_group_item and
     * play_preview_favorite_hor, and '_g' sorts before '_h'.
     */
    public static final int play_preview_favorite = R.layout.play_preview_favorite;
    public static final int play_preview_favorite_group_item = R.layout.play_preview_favorite_group_item;
    public static final int play_preview_favorite_hor = R.layout.play_preview_favorite_hor;
    public static final int play_preview_fragment = R.layout.play_preview_fragment;
    public static final int play_preview_pir_pop_view = R.layout.play_preview_pir_pop_view;
    public static final int play_preview_ptz_pop_view = R.layout.play_preview_ptz_pop_view;
    public static final int play_preview_rainbrush_pop_view = R.layout.play_preview_rainbrush_pop_view;
    public static final int play_preview_root_tag_view = R.layout.play_preview_root_tag_view;
    public static final int play_preview_seekbar = R.layout.play_preview_seekbar;
    public static final int play_preview_stream_pop = R.layout.play_preview_stream_pop;
    public static final int play_preview_stream_setting = R.layout.play_preview_stream_setting;
    public static final int play_preview_top_control = R.layout.play_preview_top_control;
    public static final int play_pwd_dialog_layout = R.layout.play_pwd_dialog_layout;
    public static final int play_volume_set_view = R.layout.play_volume_set_view;
    public static final int play_win_ex_view = R.layout.play_win_ex_view;
    public static final int playback_record_info = R.layout.playback_record_info;
    public static final int playback_record_info_date = R.layout.playback_record_info_date;
    /**
     * If R's fields are not compile-time constants, these ids are read at class initialization and
     * cannot be used as switch case labels. If they are constants, the compiler copies their
     * values into callers.
     */
    public static final int talk_guide_pop = R.layout.talk_guide_pop;
}
