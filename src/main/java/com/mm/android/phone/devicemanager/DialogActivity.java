/*
 * Runs one small input dialog whose behaviour is chosen by the integer "type" extra. Modes 5 and 6
 * add or rename a group, 1 compares a typed password with a stored one, 2 saves an alarm channel
 * name, 3 returns a name checked by isEmapNameFree, and 4 reads a number from 1 to 127.
 * initPresenter must create the DialogPresenter and initView must find the edit box and buttons
 * before initData calls setupByType, because every mode attaches listeners to those fields. Name
 * checks, filtering and saving go through the presenter. The activity implements PlaybackView's
 * finishWithOk, finishWithCancel and handleIntent, each of which sets a result and closes.
 */
package com.mm.android.phone.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.events.IntentEvent;
import app.contract.PlaybackPresenter;
import app.contract.PlaybackView;
import app.presenter.DialogPresenter;

import app.provider3.ProviderHub;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.AesUtiles;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class DialogActivity<T extends PlaybackPresenter> extends BaseMvpActivity implements PlaybackView {

    /**
     * Dialog mode read from the "type" extra. onKeyDown checks it to block keys in mode 1.
     */
    private int type;
    /**
     * Created in initPresenter. Every listener and name check calls it, so it must exist before
     * setupByType runs.
     */
    protected PlaybackPresenter presenter;
    private View confirmButton;
    private View cancelButton;
    /**
     * Text field shared by every mode except 1, which hides it and uses a separate password field.
     */
    private ClearPasswordEditText groupNameEdit;
    /**
     * The "from" extra. When it is "isPad", password confirm and cancel also send modify_password
     * events.
     */
    private String from;

    /**
     * Rejects an empty name or an invalid one, showing a toast for each. An unchanged name is
     * accepted without asking presenter.isGroupNameFree. Any other name must pass that check.
     */
    private boolean checkGroupName(String originalName, String groupName) {
        if (groupName != null && groupName.length() != 0) {
            if (presenter.isValidName(groupName)) {
                // For example, with original "Lobby", typing "Lobby" passes without the free-name
                // check, while "Hall" passes only if isGroupNameFree accepts it.
                if (!groupName.equals(originalName) && !presenter.isGroupNameFree(groupName)) {
                    showToastInfo(R.string.common_name_exist, 0);
                    return false;
                } else {
                    return true;
                }
            } else {
                showToastInfo(R.string.common_name_invalid, 0);
                return false;
            }
        } else {
            showToastInfo(R.string.common_name_null, 0);
            return false;
        }

    }

    /**
     * Trims the text, runs validateInput and asks the presenter to save only on success. The
     * boolean tells the caller whether to close.
     */
    private boolean submitName(final int deviceId, final int channelId) {
        String name = groupNameEdit.getText().toString().trim();
        if (validateInput(name, deviceId, channelId)) {
            presenter.updateAlarmChannelName(name, deviceId, channelId);
            return true;
        }
        return false;
    }

    /**
     * Sets the title and attaches confirm and cancel handlers for the given mode. A type with no
     * case leaves both buttons without listeners. The lines after the switch then put the cursor
     * after any prefilled text.
     */
    protected void setupByType(int type) {
        switch (type) {
            case 5:
            case 6: {
                setTitle(getString(R.string.common_name_input));
                // Kept as the original name. It lets an unchanged name through checkGroupName and
                // is passed to renameGroup as the old value.
                final String groupName = getIntent().getStringExtra("groupName");
                // Defaults to -1 when absent. Only addGroup uses it.
                final int channelId = getIntent().getIntExtra("channel_id", -1);
                groupNameEdit.setText(groupName);
                // Removes characters that stripSpecialChars drops as the user types. When anything
                // is removed, the field is rewritten and a toast is shown.
                groupNameEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String text = groupNameEdit.getText().toString();
                        String filtered = presenter.stripSpecialChars(text);
                        // This comparison ends the recursion. setText fires onTextChanged again,
                        // but the already filtered text equals its own filtered form and is not
                        // rewritten a second time.
                        if (!text.equals(filtered)) {
                            groupNameEdit.setText(filtered);
                            Toast.makeText(DialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                        }
                        // Puts the cursor back at the end after a rewrite, since setText moves it.
                        groupNameEdit.setSelection(groupNameEdit.length());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimming first means leading or trailing spaces never reach the checks
                        // or the returned name.
                        String groupName1 = groupNameEdit.getText().toString().trim();
                        if (checkGroupName(groupName, groupName1)) {
                            // Type 5 calls addGroup with the new name, and type 6 calls
                            // renameGroup with the old and new names. Both then return the
                            // name through handleIntent, which sets RESULT_OK and finishes.
                            if (type == 5) {
                                presenter.addGroup(groupName1, channelId, 0);
                            } else {
                                presenter.renameGroup(groupName, groupName1);
                            }
                            // The keyboard is hidden before handleIntent, because that call may
                            // finish the activity.
                            hideSoftKeyBoard();
                            Intent intent = new Intent();
                            intent.putExtra("groupName", groupName1);
                            presenter.handleIntent(intent);
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftKeyBoard();
                        presenter.finishWithCancel();
                    }
                });
                break;
            }

            case 1: {
                // Touching outside does not close the password prompt. onKeyDown also swallows
                // keys in this mode, so only the buttons can end it.
                setFinishOnTouchOutside(false);
                groupNameEdit.setVisibility(View.GONE);
                // Hides the name field and shows the password field instead, with its
                // show-password toggle enabled.
                final ClearPasswordEditText passwordEdit = findViewById(com.mm.android.FrontlineWatcher.R.id.enter_password_edit);
                passwordEdit.setNeedEye(true);
                passwordEdit.setVisibility(View.VISIBLE);
                setTitle(getString(R.string.RC_account_enter_password));
                // Stored value to match. The branches below try it as plain text first and then in
                // decrypted forms.
                final String password = getIntent().getStringExtra("password");
                final boolean isAes = getIntent().getBooleanExtra("isAes", false);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = passwordEdit.getText().toString();
                        String passwordAfter = password;
                        // First try is a plain match with the stored string. It accepts at once
                        // and returns without decrypting anything.
                        if (s.equals(passwordAfter)) {
                            if ("isPad".equals(from)) {
                                new IntentEvent("modify_password_ok_action", getIntent()).notifyEvent();
                            }
                            hideSoftKeyBoard();
                            // The result carries the launching intent back unchanged.
                            setResult(RESULT_OK, getIntent());
                            finish();

                            // Below Lollipop, a pwd_protection_right event is also sent after
                            // finishing.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                                new IntentEvent("pwd_protection_right", getIntent()).notifyEvent();
                            return;
                        } else {
                            // When isAes is set, or when the device is a pad, decrypt is tried
                            // first. If it throws, decryptInsecurely is tried on M and later, or
                            // decryptOld256 below M. A second failure only prints, and
                            // passwordAfter stays the stored string.
                            if (isAes) {
                                try {
                                    passwordAfter = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", password);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            passwordAfter = Aes256Utiles.decryptInsecurely("AES_KEY_PLACEHOLDER", password);
                                        } else {
                                            passwordAfter = Aes256Utiles.decryptOld256("AES_KEY_PLACEHOLDER", password);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } else if (ProviderHub.getDmssCompatibleProvider().isPad()) {
                                try {
                                    passwordAfter = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", password);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            passwordAfter = Aes256Utiles.decryptInsecurely("AES_KEY_PLACEHOLDER", password);
                                        } else {
                                            passwordAfter = Aes256Utiles.decryptOld256("AES_KEY_PLACEHOLDER", password);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                            // Only a password that is neither AES nor a pad's is read in the
                            // oldest form, so the branches above keep their result.
                            if (!isAes && !ProviderHub.getDmssCompatibleProvider().isPad()) {
                                // A failure here also leaves passwordAfter as the stored string,
                                // so the compare below repeats the first one and shows the error
                                // toast.
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        passwordAfter = Aes256Utiles.decryptInsecurely128("AES_KEY_PLACEHOLDER", password);
                                    } else {
                                        passwordAfter = AesUtiles.decrypt("AES_KEY_PLACEHOLDER", password);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Second compare, against the decrypted value. A mismatch only shows
                            // the wrong-password toast and keeps the prompt open for another try.
                            if (s.equals(passwordAfter)) {
                                if ("isPad".equals(from)) {
                                    new IntentEvent("modify_password_ok_action", getIntent()).notifyEvent();
                                }
                                hideSoftKeyBoard();
                                setResult(RESULT_OK, getIntent());
                                finish();
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                                    new IntentEvent("pwd_protection_right", getIntent()).notifyEvent();
                            } else {
                                showToastInfo(R.string.login_psw_error, 0);
                            }
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel always returns RESULT_CANCELED. When the "flag" extra is true, it
                        // then calls logOutAll, finishes all activities and ends the process with
                        // System.exit(0).
                        if ("isPad".equals(from)) {
                            new IntentEvent("modify_password_cancel_action").notifyEvent();
                        }
                        hideSoftKeyBoard();
                        setResult(RESULT_CANCELED);
                        finish();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            new IntentEvent("pwd_protection_cancel").notifyEvent();
                        boolean flag = getIntent().getBooleanExtra("flag", false);
                        if (flag) {
                            LoginModule.instance().logOutAll();
                            MyApplication.getInstance().finishAllActivities();
                            System.exit(0);
                        }
                    }
                });
                break;
            }

            case 2: {
                setTitle(R.string.common_name_input);
                // Both ids default to 0 when absent. deviceId scopes the duplicate check in
                // validateInput, and both ids go to updateAlarmChannelName.
                final int deviceId = getIntent().getIntExtra("deviceId", 0);
                final int channelId = getIntent().getIntExtra("channel_id", 0);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes through the presenter only after the name was saved. A rejected
                        // name keeps the dialog open, and validateInput has already shown the
                        // toast.
                        if (submitName(deviceId, channelId)) {
                            hideSoftKeyBoard();
                            presenter.finishWithOk();
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftKeyBoard();
                        presenter.finishWithCancel();
                    }
                });
                break;
            }
            case 3: {
                String title = getString(R.string.common_name_input);
                setTitle(title);
                // Null means no prefill. The same value lets an unchanged name skip the duplicate
                // check below.
                final String originalName = getIntent().getStringExtra("name");
                if (originalName != null) {
                    groupNameEdit.setText(originalName);
                }
                // Same filtering watcher as modes 5 and 6.
                groupNameEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String text = groupNameEdit.getText().toString();
                        String filtered = presenter.stripSpecialChars(text);
                        if (!text.equals(filtered)) {
                            groupNameEdit.setText(filtered);
                            Toast.makeText(DialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                        }
                        groupNameEdit.setSelection(groupNameEdit.length());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        // name是否为空
                        String name = groupNameEdit.getText().toString().trim();
                        if (name != null && name.length() != 0) {
                            // 是否重名
                            if (name.equals(originalName) || presenter.isEmapNameFree(name)) {
                                hideSoftKeyBoard();
                                // The result key here is "emapName", not the "groupName" used by
                                // modes 5 and 6, so each caller must read the key for its own
                                // mode.
                                Intent data = new Intent();
                                data.putExtra("emapName", name);
                                presenter.handleIntent(data);
                            } else {
                                showToastInfo(R.string.common_name_exist, 0);
                            }
                        } else {
                            showToastInfo(R.string.common_name_null, 0);
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftKeyBoard();
                        presenter.finishWithCancel();
                    }
                });
                break;
            }
            case 4: {
                String point = getString(R.string.preview_preset_point_input);
                setTitle(point);
                // Limits the keyboard to digits. The parse below still handles empty or oversized
                // input.
                groupNameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int point = 0;
                        // Empty text, or digits beyond the int range, make parseInt throw. That
                        // shows the same range toast as an out-of-range value.
                        try {
                            point = Integer.parseInt(groupNameEdit.getText().toString().trim());
                        } catch (Exception e) {
                            showToastInfo(R.string.preview_preset_point_range, 0);
                            return;
                        }
                        // Accepts 1 to 127. "0" and "128" are rejected, while "5" is returned as 5
                        // under the "point" extra with RESULT_OK.
                        if (point < 1 || point > 127) {
                            showToastInfo(R.string.preview_preset_point_range, 0);
                            return;
                        }
                        hideSoftKeyBoard();
                        Intent data = new Intent();
                        data.putExtra("point", point);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftKeyBoard();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
                break;
            }
        }
        // Runs for every mode after the listeners are attached. In mode 1 it acts on the hidden
        // name field.
        String groupName = groupNameEdit.getText().toString();
        groupNameEdit.setSelection(groupName.length());
    }

    /**
     * Closes with RESULT_OK and no result data.
     */
    @Override
    public void finishWithOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void initData() {
        from = getIntent().getStringExtra("from");
        type = getIntent().getIntExtra("type", 0);
        setupByType(type);
    }

    @Override
    protected void initLayout() {
        // The pad theme is set before setContentView so the inflated views use it.
        if(ProviderHub.getDmssCompatibleProvider().isPad()){
            setTheme(com.mm.android.FrontlineWatcher.R.style.Theme_Dialog_ex_pad_title);
        }
        setContentView(com.mm.android.FrontlineWatcher.R.layout.group_name);
    }

    @Override
    protected void initPresenter() {
        // The presenter is built with this activity as its PlaybackView.
        presenter = new DialogPresenter<>(this);
    }

    @Override
    protected void initView() {
        groupNameEdit = findViewById(com.mm.android.FrontlineWatcher.R.id.groupname_edit);
        // The name field never shows the password toggle.
        groupNameEdit.setNeedEye(false);
        confirmButton = findViewById(com.mm.android.FrontlineWatcher.R.id.group_confirm);
        cancelButton = findViewById(com.mm.android.FrontlineWatcher.R.id.group_cancel);
        // On a pad, the dialog, both text fields and the title are recoloured to a dark background
        // with white text.
        if (ProviderHub.getDmssCompatibleProvider().isPad()) {
            findViewById(com.mm.android.FrontlineWatcher.R.id.root).setBackgroundResource(R.drawable.alert_dialog_corner_bg_black);
            findViewById(R.id.line).setBackgroundColor(Color.argb(0xff,0x40,0x4e,0x5e));
            findViewById(R.id.line_horizontal).setBackgroundColor(Color.argb(0xff,0x40,0x4e,0x5e));
            ClearPasswordEditText passwordEdit = findViewById(com.mm.android.FrontlineWatcher.R.id.enter_password_edit);
            passwordEdit.setBackgroundColor(Color.argb(0xff,0x22,0x2a,0x33));
            passwordEdit.setTextColor(Color.argb(0xff,0xff,0xff,0xff));
            setTitleColor(Color.argb(0xff,0xff,0xff,0xff));
            // A local lookup of the same view as the groupNameEdit field, used here only for
            // colouring.
            EditText groupNameEdit = (ClearPasswordEditText) findViewById(com.mm.android.FrontlineWatcher.R.id.groupname_edit);
            groupNameEdit.setBackgroundColor(Color.argb(0xff,0x22,0x2a,0x33));
            groupNameEdit.setTextColor(Color.argb(0xff,0xff,0xff,0xff));
            setTitleColor(Color.argb(0xff,0xff,0xff,0xff));
        }
    }

    /**
     * Closes with RESULT_CANCELED and no result data.
     */
    @Override
    public void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In password mode every key, Back included, is consumed, so the prompt can be left only
        // through its buttons.
        if (type == 1) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void handleIntent(Intent data) {
        // A null intent is ignored and the dialog stays open. Any other intent becomes the
        // RESULT_OK data.
        if (data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Checks in order: empty, then isValidName, then isAlarmChannelNameFree. Only the first failure shows
     * a toast.
     */
    private boolean validateInput(String name, int deviceId, int channelId) {
        if (name != null && name.length() != 0) {
            if (!presenter.isValidName(name)) {
                showToastInfo(R.string.common_name_invalid, 0);
                return false;
            } else if (!presenter.isAlarmChannelNameFree(deviceId, name)) {
                showToastInfo(R.string.common_name_exist, 0);
                return false;
            } else {
                return true;
            }
        } else {
            showToastInfo(R.string.common_name_null, 0);
            return false;
        }
    }

}
