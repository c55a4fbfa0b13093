/*
 * Turns a BusinessException into a user-facing message taken from the app's string resources.
 * getErrorTip chooses the path. Without a Context it returns an empty string, and for code 23001
 * it passes the exception's own description through. Otherwise it looks up a resource id by the
 * textual code when one is present, and falls back to the numeric code. The two private lookups
 * only map codes to resource ids and never use a Context. Each ends in a generic resource when no
 * case matches, so every code that reaches a lookup still yields some message.
 */
package com.mm.android.mobilecommon.businesstip;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.exception.BusinessException;

public class UniBusinessErrorTip
{
  /**
   * Precedence runs null context, then numeric 23001, then a non-empty errorCodeString, then
   * errorCode. A textual code wins over the numeric one even when both are set: errorCodeString
   * "SM1002" with errorCode 2010 yields the invalid-valid-code text, not the password-error text.
   */
  public static String getErrorTip(BusinessException exception, Context context)
  {
    // Resolving a resource id into text needs a Context, so without one the caller gets an empty
    // string rather than a message.
    if (context == null) {
      return "";
    }
    // Code 23001 skips the resource tables and shows the server-supplied errorDescription.
    // getErrorTipInt has no case for 23001, so without this check it would fall through to the
    // generic tip.
    if (exception.errorCode == 23001) {
      return exception.errorDescription;
    }
    // TextUtils.isEmpty is true for both null and "", so getErrorTipString's String switch never
    // receives null from here.
    if (!TextUtils.isEmpty(exception.errorCodeString)) {
      return context.getString(getErrorTipString(exception.errorCodeString));
    }
    // Reached only when errorCodeString is null or empty, so the numeric code alone decides the
    // text.
    return context.getString(getErrorTipInt(exception.errorCode));
  }
  
  /**
   * Maps a numeric code to a string resource id through switches nested in their default branches.
   * The outer switch handles most codes directly. Anything it misses descends to the friend codes
   * 9008-9010, then the activity codes 10001-10006, then the account codes 23002-23028. Each
   * matching case returns at once, and a code unmatched at every level breaks back out to return
   * the generic tip.
   */
  private static int getErrorTipInt(int errorCode)
  {
    // Generic result, returned when no case at any nesting level matches, for example 99999 or a
    // negative code.
    int tipResId = R.string.mobile_common_bec_common_tip;
    switch (errorCode)
    {
    // Labels 1, 2, 5, 8 and 9 share the default branch. They walk through every nested switch,
    // match nothing there and end with the generic tip, the same as an unknown code.
    case 1: 
    case 2: 
    case 5: 
    case 8: 
    case 9: 
    default: 
      switch (errorCode)
      {
      default: 
        // Reached by any code not handled by the outer switch or by 9008-9010.
        switch (errorCode)
        {
        default: 
          // Innermost level, covering the 23002-23028 account codes. A code that reaches here
          // without a match hits default and leaves through the breaks below.
          switch (errorCode)
          {
          default: 
            break;
          // Several codes here share one resource. 23002 and 23003 give the email-exists text, and
          // 23013 and 23014 share the third-party email-bound text. 23026 and 23027 share the
          // email-is-none text, and 23009, 23010, 23011 and 23017 all give the save-icon-failure
          // text.
          case 23002: 
            return R.string.mobile_common_bec_account_email_exist;
          case 23003: 
            return R.string.mobile_common_bec_account_email_exist;
          case 23004: 
            return R.string.mobile_common_bec_account_phone_error;
          case 23005: 
            return R.string.mobile_common_bec_account_email_error;
          case 23006: 
            return R.string.mobile_common_bec_account_password_error;
          case 23007: 
            return R.string.mobile_common_bec_account_phone_bind;
          case 23008: 
            return R.string.mobile_common_bec_account_email_bind;
          case 23009: 
            return R.string.mobile_common_bec_account_save_icon_fail;
          case 23010: 
            return R.string.mobile_common_bec_account_save_icon_fail;
          case 23011: 
            return R.string.mobile_common_bec_account_save_icon_fail;
          case 23012: 
            return R.string.mobile_common_bec_third_not_bind_account;
          case 23013: 
            return R.string.mobile_common_bec_third_email_bind;
          case 23014: 
            return R.string.mobile_common_bec_third_email_bind;
          case 23015: 
            return R.string.mobile_common_bec_third_phone_exist;
          case 23016: 
            return R.string.mobile_common_bec_third_email_exist;
          case 23017: 
            return R.string.mobile_common_bec_account_save_icon_fail;
          case 23018: 
            return R.string.mobile_common_bec_third_exist;
          case 23019: 
            return R.string.mobile_common_bec_user_invalid_unbind_third_account_not_the_same;
          case 23020: 
            return R.string.mobile_common_media_play_common_image_valid_error;
          case 23021: 
            return R.string.mobile_common_bec_user_invalid_valid_code;
          case 23022: 
            return R.string.mobile_common_bec_user_valid_is_limit;
          case 23023: 
            return R.string.mobile_common_bec_common_get_valid_code_too_often;
          case 23024: 
            return R.string.mobile_common_bec_user_valid_send_failed;
          case 23025: 
            return R.string.mobile_common_bec_common_send_valid_upper_limit;
          case 23026: 
            return R.string.mobile_common_bec_account_email_is_none;
          case 23027: 
            return R.string.mobile_common_bec_account_email_is_none;
          case 23028: 
            return R.string.mobile_common_bec_account_single_account;
          }
          // Each break unwinds one nesting level, so an unmatched code ends at the final return of
          // tipResId.
          break;
        case 10001: 
          return R.string.mobile_common_bec_discovery_live_activity_un_init_error;
        case 10002: 
          return R.string.mobile_common_bec_discovery_live_activity_not_exist;
        case 10003: 
          return R.string.mobile_common_bec_discovery_live_activity_no_more;
        case 10004: 
          return R.string.mobile_common_bec_discovery_live_detail_comment_not_comment_info;
        case 10005: 
          return R.string.mobile_common_bec_discovery_live_detail_comment_no_more;
        case 10006: 
          return R.string.mobile_common_bec_discovery_live_activity_source_not_exist;
        }
        break;
      case 9008: 
        return R.string.mobile_common_bec_friend_add_not_exists;
      case 9009: 
        return R.string.mobile_common_bec_friend_add_invalidate_add;
      case 9010: 
        return R.string.mobile_common_bec_friend_add_invalidate_refuse;
      }
      break;
    // Outer-level cases are not in numeric order. Order does not matter here because each label is
    // distinct and returns immediately.
    case 14200: 
      return R.string.mobile_common_bec_live_share_exist;
    case 2006: 
      return R.string.mobile_common_bec_user_third_account_valid_failed;
    case 2015: 
      return R.string.mobile_common_bec_common_account_error;
    case 4001: 
      return R.string.mobile_common_bec_message_page_size_too_big;
    case 4003: 
      return R.string.mobile_common_bec_message_no_more;
    case 2002: 
      return R.string.mobile_common_bec_user_phone_exist;
    case 3009: 
      return R.string.mobile_common_bec_device_offline;
    case 3016: 
      return R.string.mobile_common_bec_device_has_deleted;
    case 3017: 
      return R.string.mobile_common_bec_device_share_more_than_limit;
    case 12001: 
      return R.string.mobile_common_bec_request_params_format_error;
    case 12002: 
      return R.string.mobile_common_bec_request_method_not_support_error;
    case 12003: 
      return R.string.mobile_common_bec_request_illegal_content_type;
    case 12005: 
      return R.string.mobile_common_bec_request_content_length_not_exist;
    case 12006: 
      return R.string.mobile_common_bec_device_not_bind_or_channel_not_exist;
    case 3018: 
      return R.string.mobile_common_bec_add_device_valid_error;
    case 3019: 
      return R.string.mobile_common_bec_add_bind_device_error_tip;
    case 3020: 
      return R.string.mobile_common_bec_device_cloud_storage_card_not_exist;
    case 3021: 
      return R.string.mobile_common_bec_device_cloud_storage_card_charge_already;
    case 3022: 
      return R.string.mobile_common_bec_device_cloud_storage_card_expired;
    case 3023: 
      return R.string.mobile_common_bec_device_upgrade_address_error;
    case 3024: 
      return R.string.mobile_common_bec_device_upgrade_not;
    case 3025: 
      return R.string.mobile_common_bec_ap_linkage_limit;
    case 8003: 
      return R.string.mobile_common_bec_ap_device_offline;
    case 3026: 
      return R.string.mobile_common_bec_device_linkage_limit;
    case 3027: 
      return R.string.mobile_common_bec_live_share_expire_time_invalid;
    case 3028: 
      return R.string.mobile_common_bec_device_no_link;
    case 3029: 
      return R.string.mobile_common_bec_cloud_storage_no_default;
    case 9001: 
      return R.string.mobile_common_bec_friend_no_found;
    case 5001: 
      return R.string.mobile_common_bec_record_cloud_storage_not_found;
    case 5003: 
      return R.string.mobile_common_bec_record_share_limit;
    case 3001: 
      return R.string.mobile_common_bec_device_not_exist;
    case 3002: 
      return R.string.mobile_common_bec_device_regcode_error;
    case 3003: 
      return R.string.mobile_common_bec_device_add_by_yourself;
    case 3004: 
      return R.string.mobile_common_bec_device_project_not_match;
    case 3005: 
      return R.string.mobile_common_bec_device_not_added;
    case 3006: 
      return R.string.mobile_common_bec_device_add_by_other;
    case 3007: 
      return R.string.mobile_common_bec_device_share_info_error;
    case 2009: 
      return R.string.mobile_common_bec_user_third_account_not_bind;
    case 2011: 
      return R.string.mobile_common_bec_user_get_valid_code_too_many;
    case 2018: 
      return R.string.mobile_common_bec_user_get_user_not_exist;
    case 2019: 
      return R.string.mobile_common_bec_user_send_validation_over_ten_times;
    case 2020: 
      return R.string.mobile_common_bec_dev_manager_cam_wifi_null;
    case 2021: 
      return R.string.mobile_common_bec_user_invalid_account;
    case 2022: 
      return R.string.mobile_common_bec_user_invalid_valid_code;
    case 2023: 
      return R.string.mobile_common_bec_user_invalid_unbind_third_account_not_the_same;
    case 2024: 
      return R.string.mobile_common_bec_user_valid_is_limit;
    case 2025: 
      return R.string.mobile_common_bec_user_valid_is_expired;
    case 2027: 
      return R.string.mobile_common_bec_user_single_sign_error;
    case 2029: 
      return R.string.mobile_common_bec_request_frequency_limit_of_ip;
    case 2030: 
      return R.string.mobile_common_bec_request_frequency_limit_of_user;
    // 2031 maps to the same email-is-none text as 23026 and 23027 at the innermost level.
    case 2031: 
      return R.string.mobile_common_bec_account_email_is_none;
    case 3008: 
      return R.string.mobile_common_bec_device_update_channel_fail;
    case 3033: 
      return R.string.mobile_common_bec_device_unlock_no_more;
    case 3034: 
      return R.string.mobile_common_bec_dev_manager_snapkey_no_more;
    case 3035: 
      return R.string.mobile_common_bec_dev_manager_snapkey_times_over_limit;
    case 3037: 
      return R.string.mobile_common_bec_report_for_bind_device_not_delete;
    case 3038: 
      return R.string.mobile_common_bec_report_rename_not_duplicate;
    case 3039: 
      return R.string.mobile_common_bec_report_third_pay_type_not_support;
    case 3040: 
      return R.string.mobile_common_bec_report_strategy_not_duplicate_get;
    case 3041: 
      return R.string.mobile_common_bec_report_strategy_not_exist;
    case 3042: 
      return R.string.mobile_common_bec_report_not_match;
    case 3043: 
      return R.string.mobile_common_bec_report_for_open_strategy_not_delete;
    case 3044: 
      return R.string.mobile_common_bec_report_name_not_match;
    case 3045: 
      return R.string.mobile_common_bec_report_not_exist;
    case 3046: 
      return R.string.mobile_common_bec_report_device_unbind_table;
    // 2008 and 22004 are stacked labels, so both codes produce the same freeze message.
    case 2008: 
    case 22004: 
      return R.string.mobile_common_bec_user_freeze;
    case 3012: 
      return R.string.mobile_common_bec_user_get_user_not_lorreno_user;
    case 3013: 
      return R.string.mobile_common_bec_media_play_cloud_build_not_complete;
    case 3014: 
      return R.string.mobile_common_bec_media_play_camera_version_not_support;
    case 3015: 
      return R.string.mobile_common_bec_live_share_update_end_time_failed;
    case 2010: 
      return R.string.mobile_common_bec_common_password_error;
    case 2003: 
      return R.string.mobile_common_bec_user_valid_error;
    case 100001: 
      return R.string.mobile_common_bec_common_account_freeze;
    case 14700: 
      return R.string.mobile_common_bec_no_such_medium_error;
    case 14300: 
      return R.string.mobile_common_bec_device_custom_encryption;
    case 14600: 
      return R.string.mobile_common_bec_add_family_face_limit;
    case 2005: 
      return R.string.mobile_common_bec_user_save_icon_failed;
    case 2004: 
      return R.string.mobile_common_bec_user_valid_send_failed;
    case 2001: 
      return R.string.mobile_common_bec_user_name_exist;
    case 2007: 
      return R.string.mobile_common_bec_user_third_account_bind_others;
    case 13: 
      return R.string.mobile_common_bec_common_auth_expire;
    case 12: 
      return R.string.mobile_common_bec_common_network_unusual;
    case 11: 
      return R.string.mobile_common_bec_common_timeout;
    case 7: 
      return R.string.mobile_common_bec_operate_fail;
    case 6: 
      return R.string.mobile_common_bec_common_precondition_failed;
    case 4: 
      return R.string.mobile_common_bec_common_forbidden;
    case 3: 
      return R.string.mobile_common_bec_common_auth_error;
    // Code 0 still maps to a resource, so a caller that passes a success code gets the ok text
    // rather than the generic tip.
    case 0: 
      return R.string.mobile_common_bec_common_ok;
    case 9004: 
      return R.string.mobile_common_bec_friend_save_friend_failed;
    case 9005: 
      return R.string.mobile_common_bec_friend_already_added;
    }
    return tipResId;
  }
  
  /**
   * Maps a textual code to a resource id. Only DV1007, SM1001, SM1002 and SM1006 select a distinct
   * resource. Every other value, including OP1001, OP1009, SN1001 and unknown codes, ends with the
   * resource the variable starts with.
   */
  private static int getErrorTipString(String errorCodeString)
  {
    int tipResId = R.string.mobile_common_bec_account_save_icon_fail;
    // A switch on a String compares with equals, so matching is case-sensitive and exact: "sm1001"
    // or "SM1001 " falls to default.
    switch (errorCodeString)
    {
    case "OP1001": 
      tipResId = R.string.mobile_common_bec_account_save_icon_fail;
      break;
    // These two labels only break, so they keep the initial value of tipResId.
    case "OP1009": 
    case "SN1001": 
      break;
    case "DV1007": 
      tipResId = R.string.mobile_common_bec_common_device_not_found;
      break;
    case "SM1001": 
      tipResId = R.string.mobile_common_bec_user_valid_error;
      break;
    case "SM1002": 
      tipResId = R.string.mobile_common_bec_user_invalid_valid_code;
      break;
    case "SM1006": 
      tipResId = R.string.mobile_common_bec_request_frequency_limit_of_user;
      break;
    default: 
      tipResId = R.string.mobile_common_bec_account_save_icon_fail;
      break;
    }
    return tipResId;
  }
}
