/*
 * Takes a new password typed twice and saves it through the presenter. An empty first entry or a
 * confirmation that differs shows a message and leaves the screen open. A matching pair is
 * encrypted, stored and protection switched on, then the screen finishes with RESULT_OK. The back
 * image finishes with no result set.
 */
package com.mm.android.phone.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.contract.ChannelPasswordPresenter;
import app.contract.DeviceView;
import app.presenter.PasswordSettingPresenter;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Sets the app's protection password: typed twice, stored encrypted, and protection is switched
 * on. Returns RESULT_OK once saved.
 */
public class PasswordConfirmActivity<T extends ChannelPasswordPresenter> extends BaseMvpActivity<T>
        implements DeviceView, View.OnClickListener {
    private EditText newInput;
    private EditText confirmInput;

    @Override
    protected void initLayout() {
        setContentView(R.layout.password_confirm_activity);
    }

    @Override
    protected void initView() {
        newInput = (EditText) findViewById(R.id.pwd_new_input);
        confirmInput = (EditText) findViewById(R.id.pwd_confirm_input);
        findViewById(R.id.pwd_confirm_btn).setOnClickListener(this);
        findViewById(R.id.title_left_image).setOnClickListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initPresenter() {
        mPresenter = (T) new PasswordSettingPresenter<>(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }
        String password = newInput.getText().toString();
        // Only the first field is checked for emptiness; a blank confirmation then fails as a
        // mismatch.
        if (TextUtils.isEmpty(password)) {
            showToastInfo(R.string.password_confirm_empty);
        } else if (!password.equals(confirmInput.getText().toString())) {
            showToastInfo(R.string.password_confirm_mismatch);
        } else {
            // The encrypted form is what gets stored, and it is stored before protection is
            // switched on.
            mPresenter.setPassword(mPresenter.encrypt(password));
            mPresenter.setSecure(true);
            // RESULT_OK is set only on this path, so a caller can treat any other result as not
            // saved.
            setResult(RESULT_OK);
            finish();
        }
    }
}
