package app.account.callback;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Sends a third-party account id and token. The Handler is passed along for the reply.
 */
public interface ThirdPartyCallback extends IBaseProvider {
    void sendThirdAccountRequest(String id, String token, Handler mHandler);
}
