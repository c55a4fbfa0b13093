/*
 * Shows the two authorization modes and marks the current one from the "auth_mode" extra, 0 for
 * safe and anything else for compatible. A tap on either mode stores it through the presenter and
 * finishes with RESULT_OK and the mode in "authModeValue". The back image finishes with no result
 * set.
 */
package com.mm.android.phone.more;

import android.content.Intent;
import android.view.View;

import app.contract.SettingsView;
import app.presenter.AuthModePresenter;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Picks the authorization mode: 0 safe, 1 compatible (the "auth_mode" extra marks the current
 * one). The choice is stored and returned as "authModeValue".
 */
public class ChangeAuthModeActivity<T extends AuthModePresenter> extends BaseMvpActivity<T>
        implements SettingsView, View.OnClickListener {
    private View safeMode;
    private View compatibleMode;

    @Override
    protected void initLayout() {
        setContentView(R.layout.change_auth_mode_activity);
    }

    @Override
    protected void initView() {
        safeMode = findViewById(R.id.auth_mode_safe);
        compatibleMode = findViewById(R.id.auth_mode_compatible);
        safeMode.setOnClickListener(this);
        compatibleMode.setOnClickListener(this);
        findViewById(R.id.title_left_image).setOnClickListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initPresenter() {
        // The presenter is made here with this activity as its view; the unchecked cast fits it to
        // the generic type T.
        mPresenter = (T) new AuthModePresenter<>(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // When the extra is missing the mode is 0, so safe is shown as selected.
        int mode = getIntent().getIntExtra("auth_mode", 0);
        safeMode.setSelected(mode == 0);
        compatibleMode.setSelected(mode != 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }
        // Only the two mode views and the back image have this listener, so any id other than the
        // safe view after the back check means compatible, 1.
        int mode = v.getId() == R.id.auth_mode_safe ? 0 : 1;
        // The choice is stored through the presenter before it is returned to the caller.
        mPresenter.setSelection(mode);
        Intent data = new Intent();
        data.putExtra("authModeValue", mode);
        setResult(RESULT_OK, data);
        finish();
    }
}
