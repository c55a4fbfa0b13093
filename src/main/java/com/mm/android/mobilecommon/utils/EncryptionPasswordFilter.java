package com.mm.android.mobilecommon.utils;

/**
 * Keeps only the characters allowed in an encryption password: letters, digits and the printable
 * ASCII symbols other than space, double quote, apostrophe, ampersand, colon and semicolon.
 */
public class EncryptionPasswordFilter extends WordInputFilter {
    static final String NOT_ALLOWED = "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]";

    public EncryptionPasswordFilter() {
        super(NOT_ALLOWED);
    }
}
