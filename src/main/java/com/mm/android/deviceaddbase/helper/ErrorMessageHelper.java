/*
 * Turns a numeric error code into a localized message by choosing a StringRes id in a switch and
 * resolving it through the given Context. Several codes share one message, and any code not listed
 * is logged and falls back to the connect-failed text.
 */
package com.mm.android.deviceaddbase.helper;

import android.content.Context;

import app.ids.main.StringRes;

import com.mm.android.dahua.utility.LogHelper;

public class ErrorMessageHelper {

    /**
     * A null context returns "" without looking at the code. msgId starts as login_timeout, and
     * codes that do not replace it get that text.
     */
    public static String getErrorMessage(int code, Context context) {
        String msg = "";
        if (context == null) {
            return msg;
        }
        int msgId = StringRes.login_timeout;
        switch (code) {
            case -2147483624:
            case 8001:
                msgId = StringRes.pb_no_record;
                break;
            case -2147483623:
            case -2147483269:
            case -2147483136:
                msgId = StringRes.common_msg_no_permission;
                break;
            case -2147483569:
            case 3001:
                msgId = StringRes.common_msg_dev_not_supported;
                break;
            case -2147483562:
                msgId = StringRes.common_msg_pwd_modify_exceed_times;
                break;
            case 210:
            case -2147483538:
                msgId = StringRes.login_out_of_max_con;
                break;
            case 101:
            case 201:
            case 217:
            case -2147483531:
            case -2147483548:
            case -2147483547:
                msgId = StringRes.common_msg_pwd_modify_login_error;
                break;
            case 20001:
                msgId = StringRes.common_msg_unknow_error;
                break;
            // These two codes keep the login_timeout id set above.
            case -2147483546:
            case -2147483541:
                // 保持默认提示
                break;
            case -2147483545:
                msgId = StringRes.login_user_logined;
                break;
            case -2147483544:
                msgId = StringRes.login_user_locked;
                break;
            case -2147483543:
                msgId = StringRes.login_user_in_black_list;
                break;
            case -2147483542:
                msgId = StringRes.login_system_busy;
                break;
            case -2147483540:
                msgId = StringRes.common_connect_failed;
                break;
            case -2147483499:
                msgId = StringRes.common_msg_pwd_modify_not_allowed;
                break;
            case -2147483498:
                msgId = StringRes.common_msg_pwd_modify_pwd_error;
                break;
            case -2147483497:
                msgId = StringRes.common_msg_pwd_modify_dif_pwd;
                break;
            case -2147483135:
                msgId = StringRes.common_msg_pwd_modify_low_safe;
                break;
            case 20003:
                msgId = StringRes.common_msg_get_cfg_failed;
                break;
            case 20004:
                msgId = StringRes.common_msg_save_cfg_failed;
                break;
            case 20005:
                msgId = StringRes.remote_no_alarm_out;
                break;
            // Logs the raw code and its low 16 bits; for example 0x12345 logs 74565 and then 9029.
            // msgId is then set to -1 as a marker.
            default:
                LogHelper.d("errorcode", "" + code, null);
                LogHelper.d("errorcode", "" + (code & 0xffff), null);
                msgId = -1;
                break;
        }

        // The -1 marker resolves to common_connect_failed, the same text that code -2147483540
        // gets.
        if (msgId == -1) {
            msg = context.getString(StringRes.common_connect_failed);
        } else {
            msg = context.getString(msgId);
        }
        return msg;

    }

}
