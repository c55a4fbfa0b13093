package com.mm.logic.utility;

import com.mm.android.mobilecommon.utils.MD5Helper;

/**
 * Encodes a DDNS account password the way the DDNS servers take it: its MD5, in lower-case hex.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        return MD5Helper.encodeToLowerCase(password == null ? "" : password);
    }
}
