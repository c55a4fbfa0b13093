/*
 * Asks for a device password in a single field (the second field stays hidden) and uses it to
 * build a QR payload for all devices passed in "allDevice". Typing in the field enables or
 * disables submit. Submit checks the password with StringHelper.checkDevPwd, builds the content
 * with DeviceQrCodeHelper, and opens QRCodeActivity for a result. That activity's outcome decides
 * this one: cancel closes it, and OK closes it with RESULT_OK for the caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.buss.commonmodule.device.DeviceQrCodeHelper;

import java.util.ArrayList;

public class DeviceManagerDeviceCardPwdActivity extends BaseMvpActivity implements View.OnClickListener {
    private PasswordEditTextEasy4Ip oldPwdEdit;
    private PasswordEditTextEasy4Ip newPwdEdit;
    private ArrayList<Device> allDevices;
    private TextView submitView;

    /**
     * The password is passed as both arguments to checkDevPwd; codes 60001, 60002 and 60003 each
     * show their own message and block submit, and any other result lets it proceed.
     */
    protected boolean checkPasswordRule() {
        String oldPwd = oldPwdEdit.getText().toString();
        int checkResult = StringHelper.checkDevPwd(oldPwd,oldPwd);
        if (checkResult == 60001) {
            showToastInfo(StringRes.common_msg_pwd_modify_dif_pwd,0);
            return false;
        } else if (checkResult == 60002) {
            showToastInfo(StringRes.device_password_rule,0);
            return false;
        } else if (checkResult == 60003) {
            showToastInfo(StringRes.device_password_rule_length,0);
            return false;
        }
        return true;
    }

    protected void updateSubmitEnabled() {
        // Submit depends only on the first field having non-blank text; the hidden field is never
        // read.
        String oldPwd = oldPwdEdit.getText().toString().trim();

        if (oldPwd.length() > 0) {
            submitView.setEnabled(true);
            submitView.setAlpha(1f);
        } else {
            submitView.setEnabled(false);
            submitView.setAlpha(0.5f);
        }
    }

    @Override
    protected void initData() {
        // Unchecked cast of the serialized extra; this list is handed unchanged to buildQrContent
        // on submit.
        allDevices = (ArrayList<Device>) getIntent().getSerializableExtra("allDevice");
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_manager_devicecard_pwd);
    }

    @Override
    protected void initView() {
        findViewById(IdRes.title_left_image).setOnClickListener(this);
        submitView = (TextView) findViewById(IdRes.title_right_text);
        submitView.setEnabled(false);
        submitView.setAlpha(0.5f);
        submitView.setOnClickListener(this);

        oldPwdEdit = (PasswordEditTextEasy4Ip) findViewById(IdRes.password_old_text);
        newPwdEdit = (PasswordEditTextEasy4Ip) findViewById(IdRes.password_new_text);
        // Input is capped at 32 characters, and WordInputFilter is also given a single space.
        oldPwdEdit.setFilters(new InputFilter[] { new WordInputFilter(" "), new InputFilter.LengthFilter(32) });
        // The second field is hidden, but its watcher below still triggers updateSubmitEnabled.
        newPwdEdit.setVisibility(View.GONE);

        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });
        showSoftInputFromWindow(oldPwdEdit);

        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any returning activity's result is treated this way;
        // codes other than CANCELED and OK leave this screen open.
        if (resultCode == Activity.RESULT_CANCELED){
            finish();
        } else if (resultCode == Activity.RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image){
            finish();
        } else if (id == IdRes.title_right_text){
            if (checkPasswordRule()){
                // The rule check reads the untrimmed text, while the QR content uses the trimmed
                // password.
                String password = oldPwdEdit.getText().toString().trim();
                String encodeStr = DeviceQrCodeHelper.getInstance().buildQrContent(allDevices, password);

                Intent qrIntent = new Intent(this, QRCodeActivity.class);
                qrIntent.putExtra("encodeResult",encodeStr);
                // Request code 88; the outcome is handled in onActivityResult, which closes this
                // screen on cancel and passes RESULT_OK on.
                startActivityForResult(qrIntent, 88);
            }

        }
    }
}
