/*
 * Saves the chosen authentication mode by writing the selected index, unchanged, into
 * PasswordConfig for the given context.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

import app.provider.PasswordConfig;

public class ChangeAuthModeModel implements IndexCallback {

    private Context context;

    public ChangeAuthModeModel(Context context) {
        this.context = context;
    }

    @Override
    public void onSelected(int index) {
        PasswordConfig.getInstance(context).setAuthMode(index);
    }
}
