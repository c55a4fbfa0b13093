package app.account.callback;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Verifies the video encryption password of a device. The Handler is passed along for the reply.
 */
public interface ThirdPartyCallback extends IBaseProvider {
    void verifyVideoEncryptPassword(String deviceId, String password, Handler handler);
}
