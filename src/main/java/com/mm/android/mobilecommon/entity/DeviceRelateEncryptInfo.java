package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The encrypted relation info of a device read from its QR code: serial number and the password
 * reset data (pswRst.relInfo).
 */
public class DeviceRelateEncryptInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sn;
    private PswRst pswRst;

    /** The password reset part. */
    public static class PswRst {
        private String relInfo;
        private CryptInfo cryptInfo;
        private KdInfo kdInfo;

        /** How relInfo is encrypted: the IV of its AES cipher. */
        public static class CryptInfo {
            private String IV;

            public String getIV() {
                return IV;
            }
        }

        /** The key derivation input: the device's random. */
        public static class KdInfo {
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
