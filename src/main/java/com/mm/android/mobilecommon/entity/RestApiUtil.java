package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts the share functions between the platform's comma-separated text
 * ("videoMonitor,configure,...") and the list the app keeps.
 */
public class RestApiUtil {

    public static List<String> StringToFunction(String functions) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(functions)) {
            for (String function : Arrays.asList(functions.split(","))) {
                if (!function.trim().isEmpty()) {
                    list.add(function.trim());
                }
            }
        }
        return list;
    }

    public static String FunctionToString(List<String> functions) {
        return functions == null ? "" : TextUtils.join(",", functions);
    }
}
