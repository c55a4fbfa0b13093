/*
 * Contract for reading and changing the app password, whether it is enabled, the auto-lock time
 * setting and the lock mode.
 */
package com.mm.android.base.mvp.model;

public interface PasswordSettings {
    int getAutoLockTime();

    boolean isPasswordEnabled();

    void setPasswordEnabled(boolean isChecked);

    String getPassword();

    void setPassword(String passWord);

    void setAutoLockTime(int position);

    int getLockMode();
}
