// Stand-in for FingerprintIdentify's BaseFingerprint (com.wei.android.lib:fingerprintidentify, not
// served); callers use only its IdentifyListener.
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {

    /** Every answer is optional to handle. */
    public interface IdentifyListener {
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
