/*
 * Turns numeric error codes into user-facing message strings from this module's string resources.
 * getErrorTipInt picks a string resource id through a large switch with nested fallback switches,
 * and any code it does not list gets a generic failure message. getErrorTip resolves that id to
 * text through an Android Context. Both methods are static and hold no state, so callers may use
 * either one on its own and in any order.
 */
package com.mm.android.mobilecommon.businesstip;

import android.content.Context;

import com.mm.android.mobilecommon.R;

/**
 * Static helper holder with no fields. Callers either take the resource id from getErrorTipInt,
 * for views or APIs that accept ids, or take resolved text from getErrorTip when they already hold
 * a Context.
 */
public class BusinessErrorTip {

    /**
     * Gets its text by passing the code to getErrorTipInt and resolving the returned id with
     * Context.getString. That id is always a resource from this module, so lookup depends only on
     * the module's resources being packaged with the app.
     */
    public static String getErrorTip(int ErrorCode,Context context) {
        // A null context gives an empty string rather than an exception, so callers that can run
        // after their screen is gone get an empty tip. Callers should treat "" as "nothing to
        // show" and not as a translated message.
        if (context == null) {
            return "";
        }
        // getErrorTipInt never returns 0 or an unknown value; at worst it returns the generic
        // failed-tip id. That means getString here always gets a resource defined in this module.
        return context.getString(getErrorTipInt(ErrorCode));
    }

    /**
     * Maps an error code to a string resource id through one switch whose default branch chains
     * into further switches for more code ranges. Every path returns a valid id, since any code
     * that matches no case keeps the initial fallback. Negative numbers, 10, and gaps such as 3030
     * to 3032 or 3036 all return the failed tip.
     */
    public static int getErrorTipInt(int errorCode) {
        // Fallback id kept by every code that no case reassigns. This covers the explicit
        // break-only cases and every unlisted code, so the method can never return an unset id.
        int errorStringResId = R.string.mobile_common_bec_common_failed_tip;
        switch (errorCode) {
            // Code 0 is the only success code here and maps to an "ok" message, not to the failure
            // text. Callers that show this for every result therefore show a positive message on
            // success.
            case 0:
                errorStringResId = R.string.mobile_common_bec_common_ok;
                break;
            // Codes 1, 2, 5, 8 and 9 are listed only so they visibly keep the generic failed tip.
            // Removing them changes nothing, because the nested default switches do not list them
            // either.
            case 1:
            case 2:
            case 5:
            case 8:
            case 9:
                break;
            case 3:
                errorStringResId = R.string.mobile_common_bec_common_auth_error;
                break;
            case 4:
                errorStringResId = R.string.mobile_common_bec_common_forbidden;
                break;
            case 6:
                errorStringResId = R.string.mobile_common_bec_common_precondition_failed;
                break;
            case 7:
                errorStringResId = R.string.mobile_common_bec_operate_fail;
                break;
            case 11:
                errorStringResId = R.string.mobile_common_bec_common_timeout;
                break;
            case 12:
                errorStringResId = R.string.mobile_common_bec_common_network_unusual;
                break;
            case 13:
                errorStringResId = R.string.mobile_common_bec_common_auth_expire;
                break;
            // The 2001 to 2015 cases sit in this outer switch, but 2018 to 2030 are handled in the
            // nested switches under default. A new code belongs in exactly one of these switches.
            // Java rejects a duplicate label within one switch but not across nested ones, and a
            // code added to this outer switch would silently shadow an inner case for the same
            // code.
            case 2001:
                errorStringResId = R.string.mobile_common_bec_user_name_exist;
                break;
            case 2002:
                errorStringResId = R.string.mobile_common_bec_user_phone_exist;
                break;
            case 2003:
                errorStringResId = R.string.mobile_common_bec_user_valid_error;
                break;
            case 2004:
                errorStringResId = R.string.mobile_common_bec_user_valid_send_failed;
                break;
            case 2005:
                errorStringResId = R.string.mobile_common_bec_user_save_icon_failed;
                break;
            case 2006:
                errorStringResId = R.string.mobile_common_bec_user_third_account_valid_failed;
                break;
            case 2007:
                errorStringResId = R.string.mobile_common_bec_user_third_account_bind_others;
                break;
            // 2008 and 22004 both map to the user_freeze message. Changing the wording for one
            // changes it for both, because they share one resource.
            case 2008:
                errorStringResId = R.string.mobile_common_bec_user_freeze;
                break;
            case 2009:
                errorStringResId = R.string.mobile_common_bec_user_third_account_not_bind;
                break;
            case 2010:
                errorStringResId = R.string.mobile_common_bec_common_password_error;
                break;
            case 2011:
                errorStringResId = R.string.mobile_common_bec_user_get_valid_code_too_many;
                break;
            case 2015:
                errorStringResId = R.string.mobile_common_bec_common_account_error;
                break;
            case 3012:
                errorStringResId = R.string.mobile_common_bec_user_get_user_not_lorreno_user;
                break;
            case 3013:
                errorStringResId = R.string.mobile_common_bec_media_play_cloud_build_not_complete;
                break;
            case 3014:
                errorStringResId = R.string.mobile_common_bec_media_play_camera_version_not_support;
                break;
            case 3015:
                errorStringResId = R.string.mobile_common_bec_live_share_update_end_time_failed;
                break;
            case 3016:
                errorStringResId = R.string.mobile_common_bec_device_has_deleted;
                break;
            case 3017:
                errorStringResId = R.string.mobile_common_bec_device_share_more_than_limit;
                break;
            case 3018:
                errorStringResId = R.string.mobile_common_bec_add_device_valid_error;
                break;
            case 3019:
                errorStringResId = R.string.mobile_common_bec_add_bind_device_error_tip;
                break;
            case 3020:
                errorStringResId = R.string.mobile_common_bec_device_cloud_storage_card_not_exist;
                break;
            case 3021:
                errorStringResId = R.string.mobile_common_bec_device_cloud_storage_card_charge_already;
                break;
            case 3022:
                errorStringResId = R.string.mobile_common_bec_device_cloud_storage_card_expired;
                break;
            case 3023:
                errorStringResId = R.string.mobile_common_bec_device_upgrade_address_error;
                break;
            case 3024:
                errorStringResId = R.string.mobile_common_bec_device_upgrade_not;
                break;
            case 3025:
                errorStringResId = R.string.mobile_common_bec_ap_linkage_limit;
                break;
            case 3026:
                errorStringResId = R.string.mobile_common_bec_device_linkage_limit;
                break;
            case 3027:
                errorStringResId = R.string.mobile_common_bec_live_share_expire_time_invalid;
                break;
            case 3028:
                errorStringResId = R.string.mobile_common_bec_device_no_link;
                break;
            case 3029:
                errorStringResId = R.string.mobile_common_bec_cloud_storage_no_default;
                break;
            // 3060 and 3061 are placed here, outside the 3001 to 3046 ranges handled by the nested
            // switches. A code in the 3000s may therefore be found either here or further down, so
            // check both places before adding one.
            case 3060:
                errorStringResId = R.string.mobile_common_bec_device_ring_is_usering;
                break;
            case 3061:
                errorStringResId = R.string.mobile_common_bec_device_ring_repeat;
                break;
            case 4001:
                errorStringResId = R.string.mobile_common_bec_message_page_size_too_big;
                break;
            case 4003:
                errorStringResId = R.string.mobile_common_bec_message_no_more;
                break;
            case 5001:
                errorStringResId = R.string.mobile_common_bec_record_cloud_storage_not_found;
                break;
            case 5003:
                errorStringResId = R.string.mobile_common_bec_record_share_limit;
                break;
            case 8003:
                errorStringResId = R.string.mobile_common_bec_ap_device_offline;
                break;
            case 9001:
                errorStringResId = R.string.mobile_common_bec_friend_no_found;
                break;
            case 9004:
                errorStringResId = R.string.mobile_common_bec_friend_save_friend_failed;
                break;
            // 9005 and 9009 share one case body and both give the already-added message. 9006 and
            // 9007 are not listed and fall through to the generic failed tip.
            case 9005:
            case 9009:
                errorStringResId = R.string.mobile_common_bec_friend_already_added;
                break;
            case 9008:
                errorStringResId = R.string.mobile_common_bec_friend_add_not_exists;
                break;
            case 9010:
                errorStringResId = R.string.mobile_common_bec_friend_add_invalidate_refuse;
                break;
            case 10001:
                errorStringResId = R.string.mobile_common_bec_discovery_live_activity_un_init_error;
                break;
            case 10002:
                errorStringResId = R.string.mobile_common_bec_discovery_live_activity_not_exist;
                break;
            case 10003:
                errorStringResId = R.string.mobile_common_bec_discovery_live_activity_no_more;
                break;
            case 10004:
                errorStringResId = R.string.mobile_common_bec_discovery_live_detail_comment_not_comment_info;
                break;
            case 10005:
                errorStringResId = R.string.mobile_common_bec_discovery_live_detail_comment_no_more;
                break;
            case 10006:
                errorStringResId = R.string.mobile_common_bec_discovery_live_activity_source_not_exist;
                break;
            case 12001:
                errorStringResId = R.string.mobile_common_bec_request_params_format_error;
                break;
            case 12002:
                errorStringResId = R.string.mobile_common_bec_request_method_not_support_error;
                break;
            case 12003:
                errorStringResId = R.string.mobile_common_bec_request_illegal_content_type;
                break;
            case 12005:
                errorStringResId = R.string.mobile_common_bec_request_content_length_not_exist;
                break;
            case 12006:
                errorStringResId = R.string.mobile_common_bec_device_not_bind_or_channel_not_exist;
                break;
            case 14200:
                errorStringResId = R.string.mobile_common_bec_live_share_exist;
                break;
            case 14300:
                errorStringResId = R.string.mobile_common_bec_device_custom_encryption;
                break;
            case 14600:
                errorStringResId = R.string.mobile_common_bec_add_family_face_limit;
                break;
            case 14700:
                errorStringResId = R.string.mobile_common_bec_no_such_medium_error;
                break;
            case 22004:
                errorStringResId = R.string.mobile_common_bec_user_freeze;
                break;
            // 23002 and 23003 repeat the same resource in separate cases instead of sharing a
            // body. The same holds for 23009, 23010, 23011 and 23017 (save icon fail), for 23013
            // and 23014, and for 23026 and 23027. Each can be repointed independently without
            // affecting its neighbours.
            case 23002:
                errorStringResId = R.string.mobile_common_bec_account_email_exist;
                break;
            case 23003:
                errorStringResId = R.string.mobile_common_bec_account_email_exist;
                break;
            case 23004:
                errorStringResId = R.string.mobile_common_bec_account_phone_error;
                break;
            case 23005:
                errorStringResId = R.string.mobile_common_bec_account_email_error;
                break;
            case 23006:
                errorStringResId = R.string.mobile_common_bec_account_password_error;
                break;
            case 23007:
                errorStringResId = R.string.mobile_common_bec_account_phone_bind;
                break;
            case 23008:
                errorStringResId = R.string.mobile_common_bec_account_email_bind;
                break;
            case 23009:
                errorStringResId = R.string.mobile_common_bec_account_save_icon_fail;
                break;
            case 23010:
                errorStringResId = R.string.mobile_common_bec_account_save_icon_fail;
                break;
            case 23011:
                errorStringResId = R.string.mobile_common_bec_account_save_icon_fail;
                break;
            case 23012:
                errorStringResId = R.string.mobile_common_bec_third_not_bind_account;
                break;
            case 23013:
                errorStringResId = R.string.mobile_common_bec_third_email_bind;
                break;
            case 23014:
                errorStringResId = R.string.mobile_common_bec_third_email_bind;
                break;
            case 23015:
                errorStringResId = R.string.mobile_common_bec_third_phone_exist;
                break;
            case 23016:
                errorStringResId = R.string.mobile_common_bec_third_email_exist;
                break;
            case 23017:
                errorStringResId = R.string.mobile_common_bec_account_save_icon_fail;
                break;
            case 23018:
                errorStringResId = R.string.mobile_common_bec_third_exist;
                break;
            case 23019:
                // Several 23000-range codes reuse messages from the 2000 range. 23019 shares its
                // resource with 2023, 23021 with 2022, 23022 with 2024, and 23024 with 2004.
                // Editing one of these strings changes the message for both codes.
                errorStringResId = R.string.mobile_common_bec_user_invalid_unbind_third_account_not_the_same;
                break;
            case 23020:
                // This case is the only one that uses a resource prefixed mobile_common_media_play
                // instead of mobile_common_bec. Lookup works the same way; only the resource key
                // differs.
                errorStringResId = R.string.mobile_common_media_play_common_image_valid_error;
                break;
            case 23021:
                errorStringResId = R.string.mobile_common_bec_user_invalid_valid_code;
                break;
            case 23022:
                errorStringResId = R.string.mobile_common_bec_user_valid_is_limit;
                break;
            case 23023:
                errorStringResId = R.string.mobile_common_bec_common_get_valid_code_too_often;
                break;
            case 23024:
                errorStringResId = R.string.mobile_common_bec_user_valid_send_failed;
                break;
            case 23025:
                errorStringResId = R.string.mobile_common_bec_common_send_valid_upper_limit;
                break;
            case 23026:
                errorStringResId = R.string.mobile_common_bec_account_email_is_none;
                break;
            case 23027:
                errorStringResId = R.string.mobile_common_bec_account_email_is_none;
                break;
            case 23028:
                errorStringResId = R.string.mobile_common_bec_account_single_account;
                break;
            // 100001 is the largest code listed. Any int not matched here or in the nested
            // switches, including values beyond this, keeps the fallback.
            case 100001:
                errorStringResId = R.string.mobile_common_bec_common_account_freeze;
                break;
            // Codes not listed above enter a chain of nested switches, each tried only when the
            // previous one matched nothing. For example, getErrorTipInt(3005) misses the outer
            // switch, the 2018 switch and the 2027 switch, and then matches in the 3001 switch,
            // returning device_not_added.
            default:
                // Handles 2018 to 2025. 2026 is not listed and drops to the next level, then out
                // through every later switch to the fallback.
                switch (errorCode) {
                    case 2018:
                        errorStringResId = R.string.mobile_common_bec_user_invalid_phone;
                        break;
                    case 2019:
                        errorStringResId = R.string.mobile_common_bec_user_send_validation_over_ten_times;
                        break;
                    case 2020:
                        errorStringResId = R.string.mobile_common_bec_dev_manager_cam_wifi_null;
                        break;
                    case 2021:
                        errorStringResId = R.string.mobile_common_bec_user_invalid_account;
                        break;
                    case 2022:
                        errorStringResId = R.string.mobile_common_bec_user_invalid_valid_code;
                        break;
                    case 2023:
                        errorStringResId = R.string.mobile_common_bec_user_invalid_unbind_third_account_not_the_same;
                        break;
                    case 2024:
                        errorStringResId = R.string.mobile_common_bec_user_valid_is_limit;
                        break;
                    case 2025:
                        errorStringResId = R.string.mobile_common_bec_user_valid_is_expired;
                        break;
                    default:
                        // Handles 2027 to 2030. 2028 is listed with a bare break, so it keeps the
                        // generic failed tip exactly as an unlisted code would.
                        switch (errorCode) {
                            case 2027:
                                errorStringResId = R.string.mobile_common_bec_user_single_sign_error;
                                break;
                            case 2028:
                                break;
                            case 2029:
                                errorStringResId = R.string.mobile_common_bec_request_frequency_limit_of_ip;
                                break;
                            case 2030:
                                errorStringResId = R.string.mobile_common_bec_request_frequency_limit_of_user;
                                break;
                            default:
                                // Handles the 3001 to 3009 device codes. 3010 and 3011 are absent,
                                // and 3012 onward is matched by the outer switch, so those codes
                                // never get this far.
                                switch (errorCode) {
                                    case 3001:
                                        errorStringResId = R.string.mobile_common_bec_device_not_exist;
                                        break;
                                    case 3002:
                                        errorStringResId = R.string.mobile_common_bec_device_regcode_error;
                                        break;
                                    case 3003:
                                        errorStringResId = R.string.mobile_common_bec_device_add_by_yourself;
                                        break;
                                    case 3004:
                                        errorStringResId = R.string.mobile_common_bec_device_project_not_match;
                                        break;
                                    case 3005:
                                        errorStringResId = R.string.mobile_common_bec_device_not_added;
                                        break;
                                    case 3006:
                                        errorStringResId = R.string.mobile_common_bec_device_add_by_other;
                                        break;
                                    case 3007:
                                        errorStringResId = R.string.mobile_common_bec_device_share_info_error;
                                        break;
                                    case 3008:
                                        errorStringResId = R.string.mobile_common_bec_device_update_channel_fail;
                                        break;
                                    case 3009:
                                        errorStringResId = R.string.mobile_common_bec_device_offline;
                                        break;
                                    default:
                                        // Handles only 3033 to 3035. 3030 to 3032 and 3036 miss
                                        // this switch and the next one, so they return the failed
                                        // tip.
                                        switch (errorCode) {
                                            case 3033:
                                                errorStringResId = R.string.mobile_common_bec_device_unlock_no_more;
                                                break;
                                            case 3034:
                                                errorStringResId = R.string.mobile_common_bec_dev_manager_snapkey_no_more;
                                                break;
                                            case 3035:
                                                errorStringResId = R.string.mobile_common_bec_dev_manager_snapkey_times_over_limit;
                                                break;
                                            default:
                                                // Last level, for 3037 to 3046. A code that reaches
                                                // its default has missed every switch and returns
                                                // with the id set at the start of the method.
                                                switch (errorCode) {
                                                    case 3037:
                                                        errorStringResId = R.string.mobile_common_bec_report_for_bind_device_not_delete;
                                                        break;
                                                    case 3038:
                                                        errorStringResId = R.string.mobile_common_bec_report_rename_not_duplicate;
                                                        break;
                                                    case 3039:
                                                        errorStringResId = R.string.mobile_common_bec_report_third_pay_type_not_support;
                                                        break;
                                                    case 3040:
                                                        errorStringResId = R.string.mobile_common_bec_report_strategy_not_duplicate_get;
                                                        break;
                                                    case 3041:
                                                        errorStringResId = R.string.mobile_common_bec_report_strategy_not_exist;
                                                        break;
                                                    case 3042:
                                                        errorStringResId = R.string.mobile_common_bec_report_not_match;
                                                        break;
                                                    case 3043:
                                                        errorStringResId = R.string.mobile_common_bec_report_for_open_strategy_not_delete;
                                                        break;
                                                    case 3044:
                                                        errorStringResId = R.string.mobile_common_bec_report_name_not_match;
                                                        break;
                                                    case 3045:
                                                        errorStringResId = R.string.mobile_common_bec_report_not_exist;
                                                        break;
                                                    case 3046:
                                                        errorStringResId = R.string.mobile_common_bec_report_device_unbind_table;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                        }
                                }
                                // Runs after the nested switches finish and leaves the 2027
                                // switch. The inner switches only assign the id, so this break
                                // affects only control flow, not which id is returned.
                                break;
                        }
                        // Leaves the 2018 switch once its default chain has finished. The outer
                        // default that contains it is the last label, so control then reaches the
                        // return.
                        break;
                }
        }
        // The id is either the one assigned by the single matching case or the initial failed-tip
        // id. Only one case in the whole chain can match a given code, so no assignment overwrites
        // another.
        return errorStringResId;
    }
}
