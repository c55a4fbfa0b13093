package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

/**
 * Changes a password. The flag variant also passes bmodifyWifi. Results are posted to the handler.
 */
public interface PasswordModel {
    void changePassword(String s, String s1, Handler handler);

    void changePasswordWithFlag(String s, String s1, boolean bmodifyWifi, Handler handler);
}
