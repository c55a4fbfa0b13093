/*
 * Commands for notifications: support and playing checks, clearing, enabling, handling a named
 * action with a Bundle, and reloading.
 */
package app.message.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface NotificationPresenter extends IBasePresenter {
    boolean isSupported();
    boolean isPlaying();
    void clearAll();
    void setEnabled(boolean enabled);
    void handleAction(String action,Bundle params);
    void reload();
}
