// Stand-in for FingerprintIdentify's BaseFingerprint under its shrunk name
// (com.wei.android.lib.fingerprintidentify.a.a, not served); callers use only its listener, a_2.
package com.wei.android.lib.fingerprintidentify.a;

public abstract class a {

    /** IdentifyListener: every answer is optional to handle. */
    public interface a_2 {
        default void onSucceed() {
        }

        /** A finger that is not enrolled; availableTimes tries remain. */
        default void onNotMatch(int availableTimes) {
        }

        /** Identifying ended without success; isDeviceLocked after too many tries. */
        default void onFailed(boolean isDeviceLocked) {
        }

        /** The sensor was locked out before this identify began. */
        default void onStartFailedByDeviceLocked() {
        }
    }
}
