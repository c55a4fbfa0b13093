package com.mm.android.mobilecommon.utils;

/**
 * Reading device login error codes, as ErrorMessages groups them.
 */
public class P2PLoginHelper {
    /** Wrong user name or password (SDK codes and the P2P login's codes). */
    private static final int[] PASSWORD_ERRORS = {-2147483548, -2147483547, -2147483531, 201, 202, 217};
    /** The account is locked after too many wrong passwords. */
    private static final int[] LOCKED_ERRORS = {-2147483544, 205, 13031};

    /** A login refused for the password: wrong, or the account locked by wrong ones. */
    public static boolean isDevPwdError(int code) {
        return contains(PASSWORD_ERRORS, code) || contains(LOCKED_ERRORS, code);
    }

    /** A wrong password while the account is not locked, so that another may be tried. */
    public static boolean isDevPwdErrorWithoutUnlock(int code) {
        return contains(PASSWORD_ERRORS, code);
    }

    private static boolean contains(int[] codes, int code) {
        for (int c : codes) {
            if (c == code) {
                return true;
            }
        }
        return false;
    }
}
