/*
 * Gathers layout ids from this package's R class, app.res.anim.R, as int constants of the same
 * names, so no import of R is needed. All but one name begin with message_module_. Each right-hand
 * side must name an R.layout field that exists, or the class does not compile.
 */
package app.res.anim;

/**
 * Layout resource ids under their resource names,
 * resolved through app.res.anim.R.
 */
public final class LayoutRes {
    /**
     * This is the only name without the message_module_ prefix, and it comes first because the
     * list follows the character order of names.
     */
    public static final int common_progressdialog_layout = R.layout.common_progressdialog_layout;
    public static final int message_module_activity_alarm_message = R.layout.message_module_activity_alarm_message;
    public static final int message_module_activity_general_message_content = R.layout.message_module_activity_general_message_content;
    public static final int message_module_activity_message = R.layout.message_module_activity_message;
    public static final int message_module_activity_msg_alarm_peripheral = R.layout.message_module_activity_msg_alarm_peripheral;
    public static final int message_module_activity_msg_not_receiver_more_help = R.layout.message_module_activity_msg_not_receiver_more_help;
    public static final int message_module_activity_msg_not_receiver_tip = R.layout.message_module_activity_msg_not_receiver_tip;
    public static final int message_module_activity_system_message_content = R.layout.message_module_activity_system_message_content;
    /**
     * The constant keeps the resource's spelling. Renaming only the constant breaks its users and
     * renaming only the resource breaks this line, so the two change together.
     */
    public static final int message_module_alarm_cancle_item = R.layout.message_module_alarm_cancle_item;
    public static final int message_module_alarm_manager_filter_type_pop = R.layout.message_module_alarm_manager_filter_type_pop;
    public static final int message_module_alarm_message_layout = R.layout.message_module_alarm_message_layout;
    /**
     * The _pad name on the next line is a separate layout with its own id. The same pairing recurs
     * for perimeter_detail_layout and timeline.
     */
    public static final int message_module_anatomytempdetect_detail = R.layout.message_module_anatomytempdetect_detail;
    public static final int message_module_anatomytempdetect_detail_pad = R.layout.message_module_anatomytempdetect_detail_pad;
    /**
     * common_list_for_device_module sits between anatomytempdetect and device because the order
     * runs over the whole name after the shared prefix.
     */
    public static final int message_module_common_list_for_device_module = R.layout.message_module_common_list_for_device_module;
    public static final int message_module_device_item = R.layout.message_module_device_item;
    public static final int message_module_device_manager = R.layout.message_module_device_manager;
    public static final int message_module_device_push_item = R.layout.message_module_device_push_item;
    public static final int message_module_dialog_system_push = R.layout.message_module_dialog_system_push;
    public static final int message_module_events_watch = R.layout.message_module_events_watch;
    public static final int message_module_face_detect_detail = R.layout.message_module_face_detect_detail;
    public static final int message_module_face_detect_stranger_detail = R.layout.message_module_face_detect_stranger_detail;
    /**
     * Three ids share this stem: the plain name, _pad and _pad3, each its own layout and its own
     * constant.
     */
    public static final int message_module_face_detect_stranger_detail_pad = R.layout.message_module_face_detect_stranger_detail_pad;
    public static final int message_module_face_detect_stranger_detail_pad3 = R.layout.message_module_face_detect_stranger_detail_pad3;
    /**
     * facedb names follow every face_detect name because underscore sorts before letters in
     * character order, so a new name starting face_ goes above this line to keep that order.
     */
    public static final int message_module_facedb_spinner_item = R.layout.message_module_facedb_spinner_item;
    public static final int message_module_facedb_spinner_layout = R.layout.message_module_facedb_spinner_layout;
    public static final int message_module_fragment_ad2_message_content = R.layout.message_module_fragment_ad2_message_content;
    public static final int message_module_fragment_message_center = R.layout.message_module_fragment_message_center;
    public static final int message_module_fragment_no_login = R.layout.message_module_fragment_no_login;
    public static final int message_module_fragment_personal_message = R.layout.message_module_fragment_personal_message;
    public static final int message_module_fragment_videotap_message = R.layout.message_module_fragment_videotap_message;
    public static final int message_module_head_message_center = R.layout.message_module_head_message_center;
    public static final int message_module_layout_face_result_intro = R.layout.message_module_layout_face_result_intro;
    public static final int message_module_list_header_item = R.layout.message_module_list_header_item;
    /**
     * The same rule keeps list_header_item above these listitem_ names, since list_ sorts before
     * listi.
     */
    public static final int message_module_listitem_alarm_msg = R.layout.message_module_listitem_alarm_msg;
    public static final int message_module_listitem_alarm_msg_channel = R.layout.message_module_listitem_alarm_msg_channel;
    public static final int message_module_listitem_alarm_peripheral_msg = R.layout.message_module_listitem_alarm_peripheral_msg;
    public static final int message_module_listitem_sys_msg = R.layout.message_module_listitem_sys_msg;
    public static final int message_module_listitem_video_msg = R.layout.message_module_listitem_video_msg;
    /**
     * loaclfile here and localfile on the next line are distinct resource names, and both stems
     * stay exactly as they are written in R.
     */
    public static final int message_module_loaclfile_image_layout = R.layout.message_module_loaclfile_image_layout;
    public static final int message_module_localfile_ui_photoview = R.layout.message_module_localfile_ui_photoview;
    public static final int message_module_menu_alarm_cancle = R.layout.message_module_menu_alarm_cancle;
    /**
     * message_center_fragment follows menu_alarm_cancle because mes sorts after men. It is a
     * different name from fragment_message_center above.
     */
    public static final int message_module_message_center_fragment = R.layout.message_module_message_center_fragment;
    public static final int message_module_perimeter_detail_layout = R.layout.message_module_perimeter_detail_layout;
    public static final int message_module_perimeter_detail_layout_pad = R.layout.message_module_perimeter_detail_layout_pad;
    public static final int message_module_person_message_layout = R.layout.message_module_person_message_layout;
    public static final int message_module_push_center_layout = R.layout.message_module_push_center_layout;
    /**
     * Here and on the neighbouring lines the push_c names are ordered by their next letter, with e
     * before l before o.
     */
    public static final int message_module_push_cloud_enable_config = R.layout.message_module_push_cloud_enable_config;
    public static final int message_module_push_config_layout = R.layout.message_module_push_config_layout;
    /**
     * Three push_door constants follow, two under push_door_access_config and one under
     * push_door_config, and each maps to its own R.layout field.
     */
    public static final int message_module_push_door_access_config_item = R.layout.message_module_push_door_access_config_item;
    public static final int message_module_push_door_access_config_layout = R.layout.message_module_push_door_access_config_layout;
    public static final int message_module_push_door_config_layout = R.layout.message_module_push_door_config_layout;
    public static final int message_module_push_face_picture = R.layout.message_module_push_face_picture;
    public static final int message_module_push_fragment_layout = R.layout.message_module_push_fragment_layout;
    public static final int message_module_push_message_item = R.layout.message_module_push_message_item;
    public static final int message_module_request_login_layout = R.layout.message_module_request_login_layout;
    public static final int message_module_timeline = R.layout.message_module_timeline;
    public static final int message_module_timeline_pad = R.layout.message_module_timeline_pad;
    /**
     * This is the last constant in order, so a name that sorts after trafficjunction is added
     * below it.
     */
    public static final int message_module_trafficjunction_detail = R.layout.message_module_trafficjunction_detail;
}
