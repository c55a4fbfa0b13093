package com.mm.android.mobilecommon.entity;

/**
 * The reply of the file server to an upload (read by Gson): data holds the download url.
 */
public class UploadSuccessInfo {
    private Data data;

    /** The uploaded file. */
    public static class Data {
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

    public Data getData() {
        return data;
    }
}
