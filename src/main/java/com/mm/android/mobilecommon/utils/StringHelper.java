package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Checks and forms of user-entered text: account and device passwords, names, phone numbers and
 * e-mail addresses, and the byte fields of the device SDK.
 */
public class StringHelper {
    /** checkDevPwd: the two passwords differ. */
    public static final int PWD_DIFFERENT = 60001;
    /** checkDevPwd: fewer than two kinds of character (letters, digits, symbols) or a space. */
    public static final int PWD_RULE = 60002;
    /** checkDevPwd: shorter than 8 or longer than 32 characters. */
    public static final int PWD_LENGTH = 60003;

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /** Characters a name may not hold: all but letters, digits, Chinese, space, - _ @ and '.'. */
    private static final Pattern NAME_NOT_ALLOWED = Pattern.compile("[^a-zA-Z0-9 \\-_@.\\u4e00-\\u9fa5]");

    /**
     * A device password against its confirmation: 0 when it may be used, else PWD_DIFFERENT,
     * PWD_LENGTH or PWD_RULE, checked in that order.
     */
    public static int checkDevPwd(String password, String confirm) {
        if (!password.equals(confirm)) {
            return PWD_DIFFERENT;
        }
        if (password.length() < 8 || password.length() > 32) {
            return PWD_LENGTH;
        }
        if (password.contains(" ") || characterKinds(password) < 2) {
            return PWD_RULE;
        }
        return 0;
    }

    /** An account password: 8 to 32 characters of at least two kinds, no space. */
    public static boolean checkPassword(String password) {
        return password != null && password.length() >= 8 && password.length() <= 32
                && !password.contains(" ") && characterKinds(password) >= 2;
    }

    /**
     * Strength of a password for the strength bar: 0 when shorter than 8 characters, else the
     * number of kinds of character it mixes (1 weak, 2 medium, 3 strong).
     */
    public static int getPwdStrength(String password) {
        if (password == null || password.length() < 8) {
            return 0;
        }
        return characterKinds(password);
    }

    /** How many of letters, digits and other characters the text holds. */
    private static int characterKinds(String text) {
        boolean letter = false;
        boolean digit = false;
        boolean other = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                other = true;
            }
        }
        return (letter ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** A mobile number: 11 digits starting with 1. */
    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isChineseStr(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    /** Whether a name holds only letters, digits, Chinese, space, - _ @ and '.'. */
    public static boolean stringFilter(String name) {
        return !NAME_NOT_ALLOWED.matcher(name).find();
    }

    /** The name without the characters that stringFilter refuses. */
    public static String strDeviceNameFilter(String name) {
        return NAME_NOT_ALLOWED.matcher(name).replaceAll("");
    }

    /** The address with the middle of its local part hidden: "abcdef@x.com" gives "ab***@x.com". */
    public static String getSecretEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        String local = email.substring(0, at);
        String shown = local.length() > 2 ? local.substring(0, 2) : local.substring(0, 1);
        return shown + "***" + email.substring(at);
    }

    /** The number with all but its first 3 and last 4 digits hidden: "13812345678" gives "138****5678". */
    public static String getSecretPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 8) {
            return phone;
        }
        StringBuilder masked = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(phone.substring(phone.length() - 4)).toString();
    }

    /** The eight bits of a flag byte, highest first: the last entry is bit 0. */
    public static byte[] getByteArray(byte flags) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            bits[7 - i] = (byte) ((flags >> i) & 1);
        }
        return bits;
    }

    /** A NUL-terminated UTF-8 byte field of the device SDK as text. */
    public static String byteArray2String(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8).trim();
    }
}
