/*
 * Gives layout ids, most with the user_module_ prefix, each field holding the same int as the
 * R.layout entry of that name. They are what an inflater or setContentView takes; none of them is
 * a view id. The class has no methods or state beyond these constants.
 */
package app.ui.resources;

import com.mm.android.mobilecommon.R;

/**
 * Layout resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class LayoutRes {
    /**
     * Names keep the resource spelling as it is, so renaming a layout file must be matched here or
     * this class stops compiling.
     */
    public static final int activity_login_fingerprint = R.layout.activity_login_fingerprint;
    /**
     * This and user_module_progress_dialog are two separate layouts with different ids, even
     * though both names mention a progress dialog.
     */
    public static final int common_progressdialog_layout = R.layout.common_progressdialog_layout;
    public static final int dmss_user_module_login_activity = R.layout.dmss_user_module_login_activity;
    public static final int user_module_account_cancellation_failed_fragment = R.layout.user_module_account_cancellation_failed_fragment;
    public static final int user_module_account_info_export = R.layout.user_module_account_info_export;
    public static final int user_module_account_modify_nickname = R.layout.user_module_account_modify_nickname;
    public static final int user_module_activity_main_guide_fingerprint = R.layout.user_module_activity_main_guide_fingerprint;
    public static final int user_module_activity_setting_modify_password = R.layout.user_module_activity_setting_modify_password;
    public static final int user_module_activity_setting_update_password = R.layout.user_module_activity_setting_update_password;
    public static final int user_module_activity_user_info_layout = R.layout.user_module_activity_user_info_layout;
    public static final int user_module_common_activity = R.layout.user_module_common_activity;
    public static final int user_module_common_list_item = R.layout.user_module_common_list_item;
    public static final int user_module_dialog_foreced_upgrade = R.layout.user_module_dialog_foreced_upgrade;
    public static final int user_module_dialog_image_valid_code = R.layout.user_module_dialog_image_valid_code;
    public static final int user_module_fragment_account_cancellation = R.layout.user_module_fragment_account_cancellation;
    public static final int user_module_fragment_fingerprint_identify = R.layout.user_module_fragment_fingerprint_identify;
    public static final int user_module_progress_dialog = R.layout.user_module_progress_dialog;
    /**
     * The step_1 and step_2 fragment layouts are separate resources, each with its own id, so one
     * cannot stand in for the other.
     */
    public static final int user_module_user_change_step_1_fragment = R.layout.user_module_user_change_step_1_fragment;
    public static final int user_module_user_change_step_2_fragment = R.layout.user_module_user_change_step_2_fragment;
    public static final int user_module_user_country_fragment = R.layout.user_module_user_country_fragment;
    public static final int user_module_user_verification_activity = R.layout.user_module_user_verification_activity;
}
