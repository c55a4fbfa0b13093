/*
 * Defines the code strings for the fingerprint login and password-check steps, carried as the
 * BaseEvent code of a FingerAuthEvent.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Fingerprint login and verification steps, passed between the fingerprint screens.
 */
public class FingerAuthEvent extends BaseEvent {
    /**
     * FP_LG_ codes cover the login outcomes; each value is the constant name in lower case, and
     * subscribers match getCode against these by equality.
     */
    public static final String FP_LG_SUCCESS = "fp_lg_success";
    public static final String FP_LG_FAILED = "fp_lg_failed";
    public static final String FP_LG_ERROR = "fp_lg_error";
    public static final String FP_LG_SUCCESS_DIALOG_CLOSE_BACK = "fp_lg_success_dialog_close_back";
    public static final String FP_LG_ERROR_DIALOG_CLOSE_BACK = "fp_lg_error_dialog_close_back";
    /**
     * The FP_ACT_PWD_ group mirrors the login outcome codes for the password step, with its own
     * dialog-close code.
     */
    public static final String FP_ACT_PWD_SUCCESS = "fp_act_pwd_success";
    public static final String FP_ACT_PWD_FAILED = "fp_act_pwd_failed";
    public static final String FP_ACT_PWD_ERROR = "fp_act_pwd_error";
    public static final String FP_ACT_PWD_ERROR_DIALOG_CLOSE_BACK = "fp_act_pwd_error_dialog_close_back";
    public static final String FP_STOP_AUTH = "fp_stop_auth";
    public static final String FP_TO_LOGIN_ACTIVITY = "fp_to_login_activity";
    public static final String FP_TO_CANCEL_DIALOG = "fp_to_cancel_dialog";
    public static final String FP_FORBIT_FP = "fp_forbit_fp";
    public static final String FP_FIRST_OPEN_DIALOG = "fp_first_open_dialog";
    public static final String FP_FIRST_OPEN_DIALOG_FINISH = "fp_first_open_dialog_finish";
    public static final String FP_IDENTITY_CANCEL = "fp_identity_cancel";
    public static final String FP_DEVICE_LOCKED = "fp_device_locked";

    /**
     * Accepts any string; nothing restricts the code to the constants above.
     */
    public FingerAuthEvent(String code) {
        super(code);
    }
}
