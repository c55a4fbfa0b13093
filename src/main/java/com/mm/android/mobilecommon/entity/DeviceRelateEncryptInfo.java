package com.mm.android.mobilecommon.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The encrypted relation info of a device read from its QR code: serial number and the password
 * reset data (pswRst.relInfo), under the names that the device's QR code gives them ("PswRst"...).
 */
public class DeviceRelateEncryptInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sn;
    @SerializedName("PswRst")
    private PswRst pswRst;

    /** The password reset part. */
    public static class PswRst implements Serializable {
        @SerializedName("RelInfo")
        private String relInfo;
        @SerializedName("CryptInfo")
        private CryptInfo cryptInfo;
        @SerializedName("KdInfo")
        private KdInfo kdInfo;

        /** How relInfo is encrypted: the IV of its AES cipher. */
        public static class CryptInfo implements Serializable {
            private String IV;

            public String getIV() {
                return IV;
            }
        }

        /** The key derivation input: the device's random. */
        public static class KdInfo implements Serializable {
            @SerializedName("Random")
            private String random;

            public String getRandom() {
                return random;
            }
        }

        public CryptInfo getCryptInfo() {
            return cryptInfo;
        }

        public KdInfo getKdInfo() {
            return kdInfo;
        }

        public String getRelInfo() {
            return relInfo;
        }
    }

    public String getSn() {
        return sn;
    }

    public PswRst getPswRst() {
        return pswRst;
    }
}
