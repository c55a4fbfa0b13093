package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Drops every part of typed or pasted text that matches the given pattern (the pattern names the
 * characters that are not allowed, e.g. "[^0-9]" or " ").
 */
public class WordInputFilter implements InputFilter {
    private final Pattern pattern;

    public WordInputFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String kept = pattern.matcher(typed).replaceAll("");
        // null keeps the input unchanged
        return kept.equals(typed) ? null : kept;
    }
}
