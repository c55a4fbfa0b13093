package com.mm.android.mobilecommon.utils;

public class NumberUtilty {

    /** Whether the text is a whole number (optionally signed) that fits an int. */
    public static boolean isInteger(String text) {
        if (text == null) {
            return false;
        }
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
