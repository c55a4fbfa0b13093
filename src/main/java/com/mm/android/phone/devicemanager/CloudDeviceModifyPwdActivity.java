/*
 * Lets the user change a cloud device's password. Two password fields gate a save button, the new
 * password is checked locally, and then one of two background tasks is started depending on the
 * device's platform value; the matching result callback reports back. The device arrives as the
 * serializable "device" intent extra and is read before the views are built. On success each
 * callback re-encrypts the new password with the user's encrypt key, saves it through DeviceDao,
 * logs the device out and re-adds it as a P2P device before closing the screen. On failure it only
 * shows a toast and leaves the screen open.
 */
package com.mm.android.phone.devicemanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import app.provider3.ProviderHub;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceModifyPwdActivity extends BaseActivity implements ModifyPwdTask.ModifyPwdListener, ModifyDevPwdTask.OnModifyPwdResultListener {
    private PasswordEditTextEasy4Ip oldPwdEdit;
    private PasswordEditTextEasy4Ip newPwdEdit;
    /**
     * Device being edited, taken from the launching intent; its stored password is replaced after
     * a successful change, so it must be loaded before any submit.
     */
    private DeviceEntity device;
    private PwdStrengthBar pwdStrengthBar;
    private ImageView saveButton;

    /**
     * Used by exit and onDestroy to dismiss any wait dialog shown by submitNewPassword.
     */
    private void closeProgress() {
        hindProgressDialog();
    }

    private void initViews() {
        ((TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center)).setText(R.string.remote_type_account_pwd_modify);
        ImageView imageView = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        imageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        this.saveButton = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        this.saveButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        this.saveButton.setVisibility(View.VISIBLE);
        // Save starts disabled and dimmed; updateSaveButtonState enables it once both fields hold
        // non-blank text.
        this.saveButton.setEnabled(false);
        this.saveButton.setAlpha(0.5f);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hindSoftKeyboard();
                submitNewPassword();
            }
        });
        this.oldPwdEdit = (PasswordEditTextEasy4Ip) findViewById(com.mm.android.FrontlineWatcher.R.id.password_old_text);
        // The old password gets only the space filter and no length cap, unlike the new one.
        this.oldPwdEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        this.oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.newPwdEdit = (PasswordEditTextEasy4Ip) findViewById(com.mm.android.FrontlineWatcher.R.id.password_new_text);
        // New password input passes through three filters in order: the space filter, a
        // character-set pattern, and a hard cap of 32 characters.
        this.newPwdEdit.setFilters(new InputFilter[]{new WordInputFilter(" "), new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        this.pwdStrengthBar = (PwdStrengthBar) findViewById(com.mm.android.FrontlineWatcher.R.id.device_new_pwd_strength);
        newPwdEdit.addTextChangedListener(new TextWatcher()  {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // The strength is recomputed from the whole current text on every edit, not from
                // the last keystroke alone.
                pwdStrengthBar.updateBar(StringUtility.getPwdStrength(value));
                updateSaveButtonState();
            }
        });
        this.newPwdEdit.setOnFocusChangeEXListener(new PasswordEditTextEasy4Ip.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                // The strength bar shows only while the new-password field has focus, and it also
                // starts hidden.
                if (hasFocus) {
                    pwdStrengthBar.setVisibility(View.VISIBLE);
                } else {
                    pwdStrengthBar.setVisibility(View.GONE);
                }
            }
        });
        pwdStrengthBar.setVisibility(View.GONE);
    }

    private void submitNewPassword() {
        // Both arguments are the trimmed new password; codes 60001, 60002 and 60003 each pick a
        // toast and stop the submit, and any other value lets the change proceed.
        int CheckDevPwdID = StringUtility.checkDevPwd(newPwdEdit.getText().toString().trim(), newPwdEdit.getText().toString().trim());
        if (CheckDevPwdID == 60001) {
            showToast(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
        } else if (CheckDevPwdID == 60002) {
            showToast(getResources().getString(R.string.device_password_rule), 0);
        }else if (CheckDevPwdID == 60003) {
                showToast(getResources().getString(R.string.device_password_rule_length), 0);
            } else {
            // The wait dialog is non-cancelable and stays up until one of the result callbacks
            // hides it.
            showProgressDialog(R.string.common_msg_wait, false);
            // Platform value 2 uses ModifyPwdTask with serial number and user name; any other
            // value uses ModifyDevPwdTask with the whole entity plus the user's encrypt key. Both
            // send the trimmed old and new passwords.
            if (device.getDevPlatform() == 2) {
                new ModifyPwdTask(device.getSN(), device.getUserName(), this.oldPwdEdit.getEditableText().toString().trim(), this.newPwdEdit.getEditableText().toString().trim(), this).execute(new String[]{""});
            } else {
                String key = ProviderHub.getUserProvider().getEncryptKey();
                new ModifyDevPwdTask(device, this.oldPwdEdit.getEditableText().toString().trim(), this.newPwdEdit.getEditableText().toString().trim(), key, this).execute(new String[]{""});
            }
        }
    }

    private void loadDevice() {
        // Returns null if the extra is absent; nothing is checked here.
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
    }

    private void exit() {
        closeProgress();
        finish();
    }

    /**
     * Runs after every edit of either field; whitespace-only input counts as empty, e.g. "  "
     * trims to length 0 and keeps save disabled.
     */
    protected void updateSaveButtonState() {
        if ((oldPwdEdit.getText().toString().trim().length() > 0) && (newPwdEdit.getText().toString().trim().length() > 0)) {
            this.saveButton.setEnabled(true);
            saveButton.setAlpha(1f);
        } else {
            this.saveButton.setEnabled(false);
            this.saveButton.setAlpha(0.5f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device is read before the layout is inflated; initViews does not use it, but
        // submitNewPassword and both callbacks do.
        loadDevice();
        setContentView(com.mm.android.FrontlineWatcher.R.layout.cloud_device_modify_password);
        initViews();
    }

    @Override
    protected void onDestroy() {
        closeProgress();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through exit so any open wait dialog is dismissed before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onModifyPwdResult(int resultSub, String password) {
        hindProgressDialog();
        if (resultSub == 20000) {
            showToast(R.string.common_msg_pwd_modify_success, 20000);
            DeviceDao dao = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3));
            // The password is stored AES-256 encrypted under the user's encrypt key; the entity is
            // updated before it is saved and before login params are built from it, so both see
            // the new value.
            String enCode = com.mm.easy4IpApi.Easy4IpComponentApi.instance().AesEncrypt256(ProviderHub.getUserProvider().getEncryptKey(), password);
            this.device.setPassWord(enCode);
            dao.updateDevice(this.device);
            // Drops the existing login for this device, then re-registers it through
            // LoginSAASModule using a one-element list holding the updated entity.
            LoginModule.instance().logOut(this.device.toDevice().getId());
            List<DeviceEntity> arount = new ArrayList<>();
            arount.add(this.device);
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(arount, ProviderHub.getUserProvider().getEncryptKey()));
            exit();
        } else if (resultSub == 40035) {
            showToast(R.string.common_msg_pwd_modify_pwd_error, 0);
        } else {
            showToast(R.string.common_msg_pwd_modify_faild, 0);
        }
    }

    @Override
    public void onModifyDevPwdResult(int result, String password) {
        hindProgressDialog();
        if (result == 0) {
            showToast(R.string.common_msg_pwd_modify_success, 20000);
            DeviceDao dao = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3));
            String enCode = com.mm.easy4IpApi.Easy4IpComponentApi.instance().AesEncrypt256(ProviderHub.getUserProvider().getEncryptKey(), password);
            this.device.setPassWord(enCode);
            dao.updateDevice(this.device);
            LoginModule.instance().logOut(this.device.toDevice().getId());
            List<DeviceEntity> arount = new ArrayList<>();
            arount.add(this.device);
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(arount, ProviderHub.getUserProvider().getEncryptKey()));
            exit();
        } else if (result == -2147483531 || result == -2147483498 || result == -2147483548) {
            showToast(R.string.common_msg_pwd_modify_pwd_error, 0);
        } else {
            showToast(R.string.common_msg_pwd_modify_faild, 0);
        }
    }
}
