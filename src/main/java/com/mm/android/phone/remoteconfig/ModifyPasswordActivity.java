/*
 * Lets the user change the password stored for one device. onCreate loads the Device named by the
 * deviceId extra. It wires both password fields so saving is possible only while both hold
 * non-blank text. Saving validates the new password with StringUtility, shows a wait dialog and
 * hands the change to PasswordManager. The outcome comes back through onResult, because onResume
 * registers this activity as the listener and onDestroy removes it; on success the stored device
 * gets the new password, is logged out and the screen closes.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.userpassword.PasswordManager;
import app.util.AppUtils;
import app.util.ErrorMessages;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;

public class ModifyPasswordActivity extends BaseActivity implements PasswordManager.PasswordListener {
    private ImageView saveButton;
    private PasswordEditTextEasy4Ip oldPwdText;
    private PasswordEditTextEasy4Ip newPwdText;
    private PwdStrengthBar strengthBar;
    /**
     * Stays -1 when the intent has no deviceId extra; kept so onResult can reload the same device
     * after saving it.
     */
    private int deviceId;
    /**
     * Null when no device matches deviceId; submitModify checks this before calling
     * PasswordManager.
     */
    private Device device;
    /**
     * Bound to the looper of the thread that builds the activity, normally the main thread;
     * clearInputs posts its field reset through it.
     */
    private Handler handler = new Handler();

    private void loadDevice(int id) {
        this.device = DeviceManager.instance().getDeviceByID(id);
    }

    private void dismissProgress() {
        hindProgressDialog();
    }

    private void initViews() {

        TextView titleText = (TextView) this.findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        titleText.setText(R.string.remote_type_account_pwd_modify);
        ImageView backButton = (ImageView) this.findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        saveButton = (ImageView) this.findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        // Starts disabled and half transparent; only updateSaveButton turns it back on, once both
        // fields have text.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModify();
            }
        });

        oldPwdText = (PasswordEditTextEasy4Ip) this.findViewById(com.mm.android.FrontlineWatcher.R.id.password_old_text);
        oldPwdText.setFilters(new InputFilter[]{ new WordInputFilter(" ")});// 限制空格
        oldPwdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });
        newPwdText = (PasswordEditTextEasy4Ip) this.findViewById(com.mm.android.FrontlineWatcher.R.id.password_new_text);
        newPwdText.setFilters(new InputFilter[]{ new WordInputFilter(" ")});// 限制空格

        strengthBar = (PwdStrengthBar) this.findViewById(com.mm.android.FrontlineWatcher.R.id.device_new_pwd_strength);
        newPwdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int pwdLevel = StringUtility.getPwdStrength(s.toString());
                strengthBar.updateBar(pwdLevel);
                updateSaveButton();
            }
        });
        newPwdText.setOnFocusChangeEXListener(new PasswordEditTextEasy4Ip.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                // The strength bar is visible only while the new-password field has focus; it
                // starts hidden at the end of initViews.
                if (hasFocus) {
                    strengthBar.setVisibility(View.VISIBLE);
                } else {
                    strengthBar.setVisibility(View.GONE);
                }
            }
        });
        strengthBar.setVisibility(View.GONE);
    }

    private void submitModify() {

        // Leading and trailing whitespace is dropped, so the same trimmed value is both validated
        // and sent.
        String newPwd = newPwdText.getText().toString().trim();
        int checkResult = StringUtility.checkDevPwd(newPwd, newPwdText.getText().toString().trim());
        // Each of these three check codes shows its own message and stops the save; any other code
        // lets it proceed.
        if (checkResult == 0x0000ea61) {
            showToast(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
            return;
        } else if (checkResult == 0x0000ea62) {
            showToast(getResources().getString(R.string.device_password_rule), 0);
            return;
        } else if (checkResult == 0x0000ea63) {
            showToast(getResources().getString(R.string.device_password_rule_length), android.widget.Toast.LENGTH_SHORT);
            return;
        }
        hindProgressDialog();
        if (device == null) {
            // Without a device the save cannot happen, so the dialog is built with finishOnConfirm
            // set and its confirm button closes this screen.
            showErrorDialog(R.string.common_msg_connect_timeout, true);
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        // The outcome is delivered to onResult, which dismisses the wait dialog shown above.
        PasswordManager.getInstance().changePassword(device, oldPwdText.getText().toString().trim(), newPwd);
    }

    private void clearInputs() {
        // The reset runs on the handler's thread; onResult reads the new password from the field
        // before it calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                oldPwdText.setText("");
                newPwdText.setText("");
            }
        });
    }

    private void initData() {
        AppUtils.initStorage(this);

        Intent intent = this.getIntent();
        deviceId = intent.getIntExtra("deviceId", -1);
        loadDevice(deviceId);
    }

    final void closePage() {
        // Dismissing first keeps a progress dialog from outliving the activity; the back button
        // and back key both come through here.
        dismissProgress();
        finish();
    }

    @Override
    public void onResult(int result) {
        hindProgressDialog();
        // Zero means success; the new password is read from the field again, which must happen
        // before the fields are cleared.
        if (result == 0) {
            device.setPassWord(newPwdText.getText().toString().trim());
            // The password is set on the in-memory device before it is persisted, then the device
            // is reloaded so this activity holds the stored copy.
            DeviceManager.instance().updateDevice(device);

            loadDevice(deviceId);
            clearInputs();
            LoginModule.instance().logOut(device.getId());
            this.showToast(R.string.common_msg_pwd_modify_success, 20000);
            finish();
        } else if (result == -2147483623) {
            this.showToast(getString(R.string.common_msg_no_permission) + ","+ ErrorMessages.getErrorMessage(result, this), android.widget.Toast.LENGTH_SHORT);
        } else {
            this.showToast(ErrorMessages.getErrorMessage(result, this), android.widget.Toast.LENGTH_SHORT);
        }
    }

    /**
     * Example: old "abc" and new "   " trim to "abc" and "", so the button stays disabled at half
     * opacity.
     */
    protected void updateSaveButton() {
        String oldText = oldPwdText.getText().toString().trim();
        String newText = newPwdText.getText().toString().trim();
        if(oldText.length()>0 && newText.length()>0){
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0f);
        }else{
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData touches no views, so it can run before the layout is set; initViews must follow
        // setContentView because it looks views up by id.
        initData();
        this.setContentView(com.mm.android.FrontlineWatcher.R.layout.modify_password);
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
    }

    @Override
    protected void onDestroy() {

        dismissProgress();
        PasswordManager.getInstance().setListener(null);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            // Returning true consumes the back key so the default handling does not also finish
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Registered on every resume and cleared only in onDestroy, so a result that arrives while
        // paused still reaches onResult.
        PasswordManager.getInstance().setListener(this);

        super.onResume();
    }

    private void showErrorDialog(final int message, final boolean oper) {
        runOnUiThread(new ErrorDialogTask(this, message, oper));
    }

    /**
     * Static, so it reaches the activity only through its explicit field; the boolean decides
     * whether confirming the dialog closes the page.
     */
    static class ErrorDialogTask implements Runnable {

        final ModifyPasswordActivity activity;

        final int message;

        final boolean finishOnConfirm;

        ErrorDialogTask(ModifyPasswordActivity activity, int message, final boolean oper) {
            this.activity = activity;
            this.message = message;
            this.finishOnConfirm = oper;
        }

        @Override
        public void run() {
            // No dialog is built once the activity is finishing, since showing one on a closing
            // activity can fail.
            if (!activity.isFinishing()) {
                try {
                    CommonAlertDialog.Builder b = new CommonAlertDialog.Builder(activity);
                    // Not cancelable, so the confirm button is the only way to dismiss it and
                    // ConfirmListener receives that choice.
                    b.setMessage(message).setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new ConfirmListener(this))
                            .show();
                } catch (Exception e) {
                    // Any failure while building or showing the dialog is printed and swallowed,
                    // leaving the screen as it was.
                    e.printStackTrace();
                }
            }
        }
    }
}
