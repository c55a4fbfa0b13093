package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * Where a file is uploaded to: server address, TLS port and the upload token (read from the
 * platform's reply by field name).
 */
public class UploadInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String addr;
    private int tlsPort;
    private String token;

    /** The kinds of file the platform takes. */
    public enum UploadType {
        customRingtone
    }

    public String getAddr() {
        return addr;
    }

    public int getTlsPort() {
        return tlsPort;
    }

    public String getToken() {
        return token;
    }
}
