// Stand-in for ARouter's text utilities (com.alibaba:arouter-api, not served).
package com.alibaba.android.arouter.utils;

public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
