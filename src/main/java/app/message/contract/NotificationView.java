/*
 * Display calls for notifications: a count, error and hint text, a settings view, and the enabled
 * state.
 */
package app.message.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface NotificationView extends IBaseView {
    void showCount(int size);
    void showError(String tip);
    void showHint(String hint);
    void showSettings();
    void setEnabledState(boolean enabled);
}
