package com.mm.android.mobilecommon.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's shared HTTP client and the requests it sends files with.
 */
public class OKHttpUtils {
    private static OkHttpClient sClient;

    public static synchronized OkHttpClient getOkHttpClientInstance() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /** A POST of the bytes (an uploaded file) to url. */
    public static Request getRequest(String url, byte[] data) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        return new Request.Builder().url(url).post(body).build();
    }
}
