/*
 * Lets the user enter a new recording encryption key twice and, after validation, sends it to the
 * device whose serial number arrived in the launching intent. A click on the confirm button runs
 * checkPasswords, then hands modifyOnSubscribe and resultAction to RxThread. modifyOnSubscribe
 * makes the blocking SetRecordCryptKey call and, on success, also stores the new key in the
 * locally cached DeviceEntity. resultAction then closes the progress dialog and, on success,
 * returns result 163 with a "success" extra to the caller. onCreate must run initData before
 * initViews so that devSN and rxThread exist before any click.
 */
package com.mm.android.phone.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.EncryptionPasswordFilter;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.PasswordCheckRules;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class EncryptionConfirmPwdActivity extends BaseActivity implements View.OnClickListener {
    private String devSN = "";
    private ClearPasswordEditText newPasswordEdit;
    private ClearPasswordEditText confirmPasswordEdit;
    private Button confirmButton;
    private RxThread rxThread;
    /**
     * Shared by both password fields, so the confirm button is fully opaque and enabled only while
     * neither field is empty, and dimmed to half alpha otherwise.
     */
    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void afterChanged(EditText view, Editable s) {
            if (isInputFilled()) {
                confirmButton.setAlpha(1.0f);
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setAlpha(0.5f);
                confirmButton.setEnabled(false);
            }
        }

        @Override
        public void beforeChanged(EditText view, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * Receives the single integer emitted by modifyOnSubscribe; the progress dialog opened in
     * onClick is closed first on both branches.
     */
    Action1<Integer> resultAction = new Action1<Integer>() {

        @Override
        public void call(Integer result) {
            hindProgressDialog();
            // 20000 is the only value treated as success, the same value modifyOnSubscribe checks
            // before updating the local cache.
            if (result == 20000) {
                showToast(R.string.common_msg_pwd_modify_success, 20000);
                Intent intent = new Intent();
                intent.putExtra("success", "success");
                // Result code 163 with extra "success" set to "success" is exactly what
                // EncryptionForgetPwdActivity.onActivityResult checks before forwarding the result
                // and finishing itself.
                EncryptionConfirmPwdActivity.this.setResult(163,intent);
                EncryptionConfirmPwdActivity.this.finish();
            } else {
                showToast(R.string.common_msg_pwd_modify_faild, 0);
            }
        }
    };
    /**
     * Emits only the parsed result through onNext, whether or not the device call succeeded.
     */
    Observable.OnSubscribe modifyOnSubscribe = new Observable.OnSubscribe<Integer>() {
        @Override
        public void call(Subscriber<? super Integer> subscriber) {
            // The key sent is the trimmed text of the first field, read again here on the worker
            // thread.
            String SetRecordCryptKeyCallBack = Easy4IpComponentApi.instance().SetRecordCryptKey(devSN, getNewPassword());
            final int result = JsonUtil.parseJSONToResult(SetRecordCryptKeyCallBack);
            if (result == 20000) {
                // Keep the locally cached device password in sync when a user is logged in
                String userName = ProviderHub.getUserProvider().getUserName();
                if(userName!=null&&userName.length()!=0){
                    if(getNewPassword()!=null&&getNewPassword().length()!=0){
                        // The cache update happens only when a user name is present and the
                        // trimmed key is non-empty, and only if a cached device with this serial
                        // exists.
                        DeviceDao devBiz = DeviceDao.getInstance(EncryptionConfirmPwdActivity.this, ProviderHub.getApiAccountProvider().getUsername(3));
                        DeviceEntity device = devBiz.getDeviceBySN(devSN);
                        if (device != null) {
                            device.setCloudFreePwd(getNewPassword());
                            devBiz.updateDevice(device);
                        }
                    }
                }
            }
            subscriber.onNext(result);
        }
    };
    /**
     * Trimmed, so leading and trailing spaces never reach validation or the device.
     */
    public String getConfirmPassword() {
        return confirmPasswordEdit.getText().toString().trim();
    }
    public String getNewPassword() {
        return newPasswordEdit.getText().toString().trim();
    }

    /**
     * Both password fields get the same setup: a show-password eye, copy allowed,
     * EncryptionPasswordFilter followed by a 32-character cap, and the shared listener.
     */
    private void initViews() {
        ((ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_back)).setOnClickListener(this);

        newPasswordEdit = (ClearPasswordEditText) findViewById(com.mm.android.FrontlineWatcher.R.id.et_input_psw);
        newPasswordEdit.setNeedEye(true);
        newPasswordEdit.setCopyAble(true);
        newPasswordEdit.setFilters(new InputFilter[] {
                new EncryptionPasswordFilter(),
                new InputFilter.LengthFilter(32) });
        newPasswordEdit.setTextChangeListener(textChangeListener);
        newPasswordEdit.requestFocus();


        confirmPasswordEdit = (ClearPasswordEditText) findViewById(com.mm.android.FrontlineWatcher.R.id.et_input_psw_again);
        confirmPasswordEdit.setNeedEye(true);
        confirmPasswordEdit.setCopyAble(true);
        confirmPasswordEdit.setFilters(new InputFilter[] {
                new EncryptionPasswordFilter(),
                new InputFilter.LengthFilter(32) });
        confirmPasswordEdit.setTextChangeListener(textChangeListener);

        confirmButton = (Button) findViewById(com.mm.android.FrontlineWatcher.R.id.encryption_confirm);
        confirmButton.setOnClickListener(this);

    }

    /**
     * Checks the untrimmed text, so a spaces-only entry enables the button even though the trimmed
     * value checked later is empty.
     */
    private boolean isInputFilled() {
        if (TextUtils.isEmpty(newPasswordEdit.getText().toString())
                || TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
            return false;
        }
        return true;
    }
    private boolean checkPasswords() {
        String newPassword = this.getNewPassword();
        String confirmPassword = this.getConfirmPassword();
        // Codes are mapped to toasts: 60001 shows the mismatch message, 59999, 60002 and 60003
        // show the length-rule message, and any other code passes.
        int result = PasswordCheckRules.checkPasswordValidation(newPassword, confirmPassword);
        boolean valid = true;
        switch (result) {
            case 60001:
                showToast(R.string.common_msg_pwd_modify_dif_pwd, 0);
                valid = false;
                break;
            case 59999:
            case 60002:
            case 60003:
                showToast(R.string.device_password_rule_length, 0);
                valid = false;
                break;
            default:
                valid = true;
                break;
        }
        // Checked after the rule result, so a key equal to the device serial is always rejected,
        // even when the rules passed; if the rules also failed, two toasts are shown.
        if (newPassword.equals(devSN)) {
            showToast(R.string.device_modify_password_rule_no_sn, 0);
            return false;
        }
        return valid;
    }
    private void initData() {
        // rxThread is created here because onClick relies on it for the device call.
        rxThread = new RxThread();
        Intent intent = this.getIntent();
        if (intent != null) {
            // If the intent lacks the extra, devSN becomes null rather than keeping its empty
            // default.
            devSN = intent.getStringExtra("devSN");
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.FrontlineWatcher.R.id.title_back:
                finish();
                break;

            case com.mm.android.FrontlineWatcher.R.id.encryption_confirm:
                // Nothing is sent unless validation passes; the keyboard is hidden and a
                // non-cancelable wait dialog is shown before the background call starts.
                if (checkPasswords()) {
                    hindSoftKeyboard();
                    showProgressDialog(R.string.common_msg_wait, false);
                    rxThread.createThreadWithThreadPool(resultAction,modifyOnSubscribe);
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.FrontlineWatcher.R.layout.encryption_step_password);
        initData();
        initViews();
    }
}
