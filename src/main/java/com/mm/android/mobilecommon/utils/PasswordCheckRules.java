package com.mm.android.mobilecommon.utils;

public class PasswordCheckRules {
    /** checkPasswordValidation: no password was entered. */
    public static final int PWD_EMPTY = 59999;

    /**
     * A new password against its confirmation: PWD_EMPTY, or the codes of
     * StringHelper.checkDevPwd (0 when it may be used).
     */
    public static int checkPasswordValidation(String password, String confirm) {
        if (password == null || password.isEmpty()) {
            return PWD_EMPTY;
        }
        return StringHelper.checkDevPwd(password, confirm == null ? "" : confirm);
    }
}
