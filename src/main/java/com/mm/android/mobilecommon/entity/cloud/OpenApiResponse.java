package com.mm.android.mobilecommon.entity.cloud;

/**
 * The error body of an open-platform reply (read with Gson): result.code is the platform's error
 * code, result.msg its text.
 */
public class OpenApiResponse {
    private Result result;

    /** The result part of the reply. */
    public static class Result {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }
    }

    public Result getResult() {
        return result;
    }
}
