/*
 * Checks login form input for empty fields and returns a small int code. It also has bit helpers
 * for the top two bits of an int.
 */
package app.util.credential;

import android.text.TextUtils;

public class CredentialChecker {

    /**
     * A serverType of 0 checks both the name and the password; any other value checks only the
     * name.
     */
    public static int checkAccount(String userName, String password, int serverType) {
        if (serverType == 0) {
            return checkAccountAndPassword(userName, password);
        } else {
            return checkUsername(userName);
        }
    }

    /**
     * The confirmation only matters when the password is empty: ("", "") gives 3, ("", "x") gives
     * 2, and any non-empty password gives 5.
     */
    public static int checkPasswordState(final String password, final String confirmPassword) {
        if (TextUtils.isEmpty(password)) {
            if (TextUtils.isEmpty(confirmPassword)) {
                return 3;
            }
            return 2;
        }
        return 5;
    }

    public static int checkAccountAndPassword(final String userName, final String password) {
        if (TextUtils.isEmpty(userName)) {
            if (TextUtils.isEmpty(password)) {
                return 3;
            }
            return 2;
        }
        if (TextUtils.isEmpty(password)) {
            return 5;
        }
        return 4;
    }

    public static int checkUsername(final String userName) {
        if (TextUtils.isEmpty(userName)) {
            return 3;
        }
        return 5;
    }

    /**
     * stripFlag keeps the low 30 bits and extractFlag the top two, so 0x40000005 strips to 5 and
     * extracts to 0x40000000. toggleFlag flips bit 30.
     */
    public static int stripFlag(int value) {
        return value & 0x3fffffff;
    }

    public static int addValues(int left, int right) {
        return left + right;
    }

    public static int extractFlag(int value) {
        return value & -1073741824;
    }

    public static int toggleFlag(int value) {
        return value ^ 1073741824;
    }
}
