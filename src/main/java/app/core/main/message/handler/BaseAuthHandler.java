/*
 * Adds a logout broadcast, carrying msg.arg1 and the app context, to the base handler's auth-error
 * handling.
 */
package app.core.main.message.handler;

import android.os.Message;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;

public abstract class BaseAuthHandler extends BaseHandler {

    @Override
    public void authError(Message msg) {
        super.authError(msg);

        // Runs after the base handling, so the broadcast goes out only once super.authError
        // returns normally.
        SendBroadcastActionUtil.sendLoginOutAction(ProviderHub.getAppProvider().getContext(), msg.arg1);
    }
}
