/*
 * A message handler base that first runs the parent's auth-error handling and then broadcasts a
 * log-out action carrying the message's arg1, using the app provider's context.
 */
package app.ui.handler;

import android.os.Message;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;

public abstract class BaseMessageHandler extends BaseHandler {

    @Override
    public void authError(Message msg) {
        super.authError(msg);
        SendBroadcastActionUtil.sendLoginOutAction(ProviderHub.getAppProvider().getContext(), msg.arg1);
    }
}
