/*
 * Activity that takes a password for a scanned device card and checks it against the scan result
 * passed in the "resultString" extra. initData stores that extra, initLayout sets the screen
 * layout, and initView wires the back image, the right title text and the password field. Tapping
 * the right title text runs submitPassword. If the check succeeds, the activity returns result
 * 0x63 to its caller and closes.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.buss.commonmodule.device.DeviceQrCodeHelper;

public class DeviceManagerDeviceCardDePwdActivity extends BaseMvpActivity implements View.OnClickListener {
    private TextView rightTitleText;
    private PasswordEditTextEasy4Ip newPasswordInput;
    private String deviceSerial;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // Stays null when the extra is absent, and is then passed to parseWithPassword unchanged.
        deviceSerial = getIntent().getStringExtra("resultString");
    }

    @Override
    protected void initLayout() {
        this.setContentView(LayoutRes.device_module_device_manager_devicecard_depwd);
    }

    @Override
    protected void initView() {
        this.findViewById(IdRes.title_left_image).setOnClickListener(this);
        this.rightTitleText = (TextView)this.findViewById(IdRes.title_right_text);
        this.rightTitleText.setOnClickListener(this);
        newPasswordInput = (PasswordEditTextEasy4Ip)this.findViewById(IdRes.password_new_text);
        // The LengthFilter caps the password at 32 characters, so longer pasted text is cut before
        // it reaches submitPassword.
        newPasswordInput.setFilters(new InputFilter[]{new WordInputFilter(" "), new InputFilter.LengthFilter(32)});
    }

    @Override
    public void onClick(View view) {
        int vID = view.getId();
        if(vID == IdRes.title_left_image) {
            this.finish();
        } else if(vID == IdRes.title_right_text) {
            this.submitPassword();
        }

    }

    protected void submitPassword(){
        // -66: wrong password
        if (DeviceQrCodeHelper.getInstance().parseWithPassword(deviceSerial, newPasswordInput.getText().toString().trim()).containsKey(-66)) {
            showToastInfo(StringRes.login_psw_error, 0);
        } else {
            // The caller reads 0x63 (99) as success; on a wrong password the activity stays open,
            // so the user can try again.
            setResult(0x63);
            finish();
        }
    }
}
