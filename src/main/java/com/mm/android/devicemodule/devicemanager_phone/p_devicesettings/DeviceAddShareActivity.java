/*
 * Collects the account to share a device with and hands it to ShareDevicePresenter through
 * launchApp. The confirm button is enabled, and fully opaque, only while the trimmed input is not
 * empty. The presenter reports back through showConfigResult, which returns its result code with
 * the username and account extras and closes the screen. hideConfigProgress closes the screen
 * without setting a result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AppLaunchPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ConfigView;
import com.mm.android.devicemodule.devicemanager_base.presenter.ShareDevicePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class DeviceAddShareActivity<T extends AppLaunchPresenter> extends BaseMvpActivity<T> implements ConfigView, View.OnClickListener, TextWatcher {

    private ClearPasswordEditText accountEditText;

    private TextView confirmButton;

    /**
     * The presenter's result code becomes the activity result; username goes under
     * "gx_new_account" and account under "gx_new_userid".
     */
    @Override
    public void showConfigResult(int result, String username, String account) {
        Intent data = new Intent();
        data.putExtra("gx_new_account", username);
        data.putExtra("gx_new_userid", account);
        setResult(result, data);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Input that is only whitespace counts as empty, so "   " keeps the button disabled at
        // half opacity.
        if (accountEditText.getText().toString().trim().length() == 0) {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1.0f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void hideConfigProgress() {
        // Finishes without setting a result of its own here.
        finish();
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_add_share);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ShareDevicePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView cancel_button = (ImageView) findViewById(IdRes.title_left_image);
        cancel_button.setOnClickListener(this);

        confirmButton = (TextView) this.findViewById(IdRes.title_right_text);
        confirmButton.setOnClickListener(this);
        // Starts disabled to match afterTextChanged, which runs only after the first edit.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);

        accountEditText = (ClearPasswordEditText) this.findViewById(IdRes.device_function_add_share_edittext);
        // Limits the input to 64 characters; setFilters replaces any filters the view already had.
        accountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        accountEditText.setHint(getResources().getString(StringRes.device_function_add_share_hint));
        accountEditText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.title_right_text) {
            // Trimmed the same way as in afterTextChanged, so the button is only enabled when this
            // value is not empty.
            String gxAccount = accountEditText.getText().toString().trim();
            mPresenter.launchApp(gxAccount, this);
        }
    }

}
