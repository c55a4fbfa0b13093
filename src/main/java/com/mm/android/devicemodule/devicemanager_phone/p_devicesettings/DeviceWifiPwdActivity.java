/*
 * Collects a Wi-Fi password for a network chosen on the list screen and returns the network once
 * the presenter reports a connection. The presenter reads the launching intent, which carries
 * wifiInfo and deviceEntity. The Join button stays disabled while the field is empty. When
 * pressed, it hands control to the presenter, which reads the typed text through getPwd and
 * replies through showWifi.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.StateResetPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WifiPasswordView;
import com.mm.android.devicemodule.devicemanager_base.presenter.WifiConnectPresenter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 *  输入密码页面
 */
public class DeviceWifiPwdActivity<T extends StateResetPresenter> extends BaseMvpActivity<T> implements WifiPasswordView, View.OnClickListener, TextWatcher {

    private ClearPasswordEditText pwdEditText;  // 输入框

    private TextView rightJoinText;   // 选中当前 wifi 按钮

    private TextView curWifiText;  // 选中的 wifi 名称

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_wifi_pwd);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new WifiConnectPresenter<>(this);
    }

    @Override
    protected void initView() {
        View leftBack = findViewById(IdRes.title_left_image);
        leftBack.setOnClickListener(this);

        rightJoinText = findViewById(IdRes.title_right_join);
        rightJoinText.setOnClickListener(this);
        // Join starts disabled and dimmed to half opacity, because the password field starts
        // empty.
        rightJoinText.setEnabled(false);
        rightJoinText.setAlpha(0.5F);

        curWifiText = findViewById(IdRes.set_wifi_cur_wifi);

        pwdEditText = findViewById(IdRes.set_wifi_pwd);
        pwdEditText.setNeedEye(true);
        pwdEditText.addTextChangedListener(this);
        pwdEditText.setFocusable(true);
        pwdEditText.setFocusableInTouchMode(true);
        // Focus is requested at once so the password field is active as soon as the screen opens.
        pwdEditText.requestFocus();
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void showPassword(String password) {
        // The string from the presenter is placed in the selected-network label.
        curWifiText.setText(password);
    }

    @Override
    public void showWifi(CurWifiInfo curWifiInfo) {  // 成功后，关闭当前页面，选中的 wifi 会传回上一个页面
        Intent intent = new Intent();
        intent.putExtra("curWifiInfo", curWifiInfo);
        // Uses the same 302 code and "curWifiInfo" key that the list screen checks for request 303
        // before forwarding the result.
        setResult(302, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes.title_left_image) {
            // Going back finishes without setting a result, so the list screen stays open.
            finish();
        } else if (i == IdRes.title_right_join) {  // 连接相应 wifi
            // No password is passed here; the presenter is expected to fetch it through getPwd.
            mPresenter.resetState();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Tests the raw text, as getPwd returns it.
        if (!s.toString().isEmpty()) {
            rightJoinText.setEnabled(true);
            rightJoinText.setAlpha(1.0F);
        } else {
            rightJoinText.setEnabled(false);
            rightJoinText.setAlpha(0.5F);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public String getPwd() {
        // The password is returned exactly as typed, including any leading or trailing spaces.
        return pwdEditText.getText().toString();
    }
}
