package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

/**
 * Binds or unbinds an account. Results are posted to the handler.
 */
public interface AccountBindModel {
    void bindAccount(String s, String s1, String s2, Handler handler);

    void unbindAccount(String s, String s1, String s2, Handler handler);
}
