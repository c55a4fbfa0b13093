package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.StandardCharsets;

/**
 * Caps a name at a number of UTF-8 bytes (the size the device keeps for it), so that a name in
 * Chinese characters gets fewer characters than one in letters.
 */
public class NameLengthFilter implements InputFilter {
    private final int maxBytes;

    public NameLengthFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String before = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        int room = maxBytes - byteLength(before);
        if (room <= 0) {
            return "";
        }
        CharSequence typed = source.subSequence(start, end);
        if (byteLength(typed.toString()) <= room) {
            return null;
        }
        // keep as many whole characters as fit
        int keep = 0;
        int used = 0;
        while (keep < typed.length()) {
            int next = Character.charCount(Character.codePointAt(typed, keep));
            int size = byteLength(typed.subSequence(keep, keep + next).toString());
            if (used + size > room) {
                break;
            }
            used += size;
            keep += next;
        }
        return typed.subSequence(0, keep);
    }

    private static int byteLength(String text) {
        return text.getBytes(StandardCharsets.UTF_8).length;
    }
}
