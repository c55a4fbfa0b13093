package com.mm.android.mobilecommon.exception;

/**
 * A failed business call (cloud request, device operation ...). errorCode is the numeric code the
 * error tips map to text; errorCodeString is the platform's text code (such as "OP1009") when the
 * server gave one; expandCode and errorDescription carry extra detail.
 */
public class BusinessException extends Exception {
    private static final long serialVersionUID = 1L;

    /** 1 is the generic failure, kept when no code is known. */
    public int errorCode = 1;
    public int expandCode;
    public String errorDescription = "";
    public String errorCodeString;

    public BusinessException() {
        super();
    }

    public BusinessException(int errorCode) {
        super("error code " + errorCode);
        this.errorCode = errorCode;
    }

    public BusinessException(String errorCodeString) {
        super(errorCodeString);
        this.errorCodeString = errorCodeString;
    }
}
