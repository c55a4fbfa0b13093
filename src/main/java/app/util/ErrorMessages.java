/*
 * Maps numeric error codes from playback, login, talk and configuration calls to string resources
 * and text. getErrorMessage takes the id from getErrorMessageRes and resolves it with the given
 * Context; getTalkErrorMessage uses its own smaller table. Several codes share one message.
 */
package app.util;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;

public class ErrorMessages {
    public static String getErrorMessage(int errorCode, Context context) {
        // A null context yields an empty string instead of a message.
        if (context == null) {
            return "";
        }
        return context.getString(getErrorMessageRes(errorCode));
    }

    /** The string id of getErrorMessage's text. */
    public static int getErrorMessageRes(int errorCode) {
        int messageId;
        // Large negative codes and small positive ones both map here. For example, 1008 gives the
        // camera-offline text, and both 201 and 217 give the wrong-password text.
        switch (errorCode) {
            case 1008:
                messageId = R.string.play_error_camera_offline;
                break;
            case 1009:
                messageId = R.string.play_error_no_camera;
                break;
            case -2147483624:
            case 8001:
                messageId = R.string.pb_no_record; // 无录像
                break;
            case -2147483623:
            case -2147483269:
            case -2147483136:
                messageId = R.string.common_msg_no_permission; //无访问权限
                break;
            case -2147483569:
            case 3001:
                messageId = R.string.common_msg_dev_not_supported;
                break;
            case -2147483562:
                messageId = R.string.common_msg_pwd_modify_exceed_times;
                break;
            case -2147483538:
            case 210:
                messageId = R.string.login_out_of_max_con; //已达连接设备最大数，无法连接
                break;
            case -2147483531:
            case -2147483548:
            case -2147483547:
            case 201:
            case 217:
                messageId = R.string.common_msg_pwd_modify_login_error; //密码错误
                break;
            case 199:
                messageId = R.string.gx_play_with_safe_mode_fail;
                break;
            case -2147483544:
            case 205:
            case 13031:
                messageId = R.string.device_add_lock_tag;
                break;
            case 220:
                messageId = R.string.gx_play_with_compatible_mode_fail;
                break;
            case 20001:
                messageId = R.string.common_msg_unknow_error; //未知错误
                break;
            case -2147483546:
            case -2147483541:
                messageId = R.string.login_timeout; //响应超时
                break;
            case -2147483545:
                messageId = R.string.login_user_logined; //此用户已登录
                break;
            case -2147483543:
                messageId = R.string.login_user_in_black_list;
                break;
            case -2147483542:
                messageId = R.string.login_system_busy;
                break;
            case -2147483540:
                messageId = R.string.common_connect_failed; //连接失败
                break;
            case -2147483499:
                messageId = R.string.common_msg_pwd_modify_not_allowed;
                break;
            case -2147483498:
                messageId = R.string.common_msg_pwd_modify_pwd_error;
                break;
            case -2147483497:
                messageId = R.string.common_msg_pwd_modify_dif_pwd;
                break;
            case -2147483135:
                messageId = R.string.common_msg_pwd_modify_low_safe;
                break;
            case 20003:
                messageId = R.string.common_msg_get_cfg_failed; //获取配置失败
                break;
            case 20004:
                messageId = R.string.common_msg_save_cfg_failed; //保存配置失败
                break;
            case 20005:
                messageId = R.string.remote_no_alarm_out;
                break;
            default:
                // Unmapped codes are logged twice, in full and masked to the low 16 bits, before
                // falling back; for 65537 the logs show "65537" and "1".
                LogHelper.d("errorcode", errorCode + "", null);
                LogHelper.d("errorcode", (errorCode & 0xffff) + "", null);
                messageId = -1;
                break;
        }

        // -1 marks "not found", so every unmapped code returns the connect-failed id, the same id
        // that code -2147483540 gets.
        return (-1 == messageId) ? R.string.common_connect_failed : messageId;
    }

    public static String getTalkErrorMessage(int errorCode, Context context) {
        // Codes outside 1 to 4 keep this default, and code 1 also selects it. Unlike
        // getErrorMessage, context must not be null here.
        int message = R.string.preview_talk_failed;
        switch (errorCode) {
            case 1:
                message = R.string.preview_talk_failed;
                break;
            case 2:
                message = R.string.preview_talk_not_supportd;
                break;
            case 3:
                message = R.string.preview_talk_format_not_support;
                break;
            case 4:
                message = R.string.talk_session_existed;
                break;
        }
        return context.getString(message);
    }
}
