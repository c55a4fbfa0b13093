/*
 * Reads and writes password settings by delegating each call to the PasswordConfig instance
 * obtained from the stored context. The enabled flag maps to the config's AES flag, the auto-lock
 * time to its open state, and the lock mode to its auth mode.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

import app.provider.PasswordConfig;

public class PasswordSettingModel implements PasswordSettings {


    private Context context;

    public PasswordSettingModel(Context context) {
        this.context = context;
    }



    @Override
    public int getAutoLockTime() {
        return PasswordConfig.getInstance(context).getOpenState();
    }

    @Override
    public boolean isPasswordEnabled() {
        return PasswordConfig.getInstance(context).isAesEnabled();
    }

    @Override
    public void setPasswordEnabled(boolean enabled) {
        PasswordConfig.getInstance(context).setAesEnabled(enabled);
    }


    @Override
    public String getPassword() {
        return PasswordConfig.getInstance(context).getPassword();
    }

    @Override
    public void setPassword(String password) {
        PasswordConfig.getInstance(context).setPassword(password);
    }

    /**
     * Stores the given position as the open state, and getAutoLockTime returns that same value, so
     * both sides must use the same meaning for it.
     */
    @Override
    public void setAutoLockTime(int position) {
        PasswordConfig.getInstance(context).setOpenState(position);
    }

    @Override
    public int getLockMode() {
        return PasswordConfig.getInstance(context).getAuthMode();
    }
}
