/*
 * Shows a small dialog activity whose behaviour depends on the integer "type" extra read in
 * initData. Type 1 checks a typed password against a stored and possibly encrypted value; 2 names
 * an alarm channel; 3 names an emap; 4 takes a preset point number; 5 and 6 add or rename a group.
 * setupMode wires the confirm and cancel listeners, so inputEdit, both buttons and presenter must
 * already be set when it runs. Name checks and saving go through the presenter, and the dialog
 * closes through finishWithOk, finishWithCancel or handleIntent, which set the activity result and
 * finish.
 */
package com.mm.android.base.views;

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
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.events.IntentEvent;
import app.contract.PlaybackPresenter;
import app.contract.PlaybackView;
import app.presenter.DialogPresenter;
import app.provider3.ProviderHub;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.AesUtiles;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class PwdDialogActivity <T extends PlaybackPresenter> extends BaseMvpActivity implements PlaybackView {
    private View confirmButton;
    private View cancelButton;
    private ClearPasswordEditText inputEdit;
    /**
     * Set in initPresenter to a DialogPresenter bound to this activity; every mode's checks and
     * saves go through it.
     */
    protected PlaybackPresenter presenter;
    /**
     * Value of the "from" extra; only the string "isPad" matters, and it makes the password
     * buttons post IntentEvents.
     */
    private String source;
    /**
     * Mode read from the "type" extra (0 when absent); onKeyDown also reads it to block keys in
     * password mode.
     */
    private int type;

    /**
     * Checks each rule in turn and returns false, with a toast, at the first failure: empty name,
     * a name the presenter rejects, or a name already used by another group. A name equal to
     * groupName skips the uniqueness check, so confirming an unchanged name in rename mode passes.
     */
    private boolean checkName(String groupName, String inputentName) {
        if(inputentName == null || inputentName.length() == 0) {
            this.showToastInfo(R.string.common_name_null, Toast.LENGTH_SHORT);
            return false;
        } else if(!this.presenter.isValidName(inputentName)) {
            this.showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            return false;
        } else if(!inputentName.equals(groupName) && !this.presenter.isGroupNameFree(inputentName)) {
            this.showToastInfo(R.string.common_name_exist, Toast.LENGTH_SHORT);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Trims the typed name and saves it only after validateInput accepts it; the return value
     * tells the confirm listener whether to close the dialog.
     */
    private boolean saveInput(int deviceId, int channelId) {
        String enterName = this.inputEdit.getText().toString().trim();
        if(!this.validateInput(enterName, deviceId, channelId)) {
            return false;
        } else {
            this.presenter.updateAlarmChannelName(enterName, deviceId, channelId);
            return true;
        }
    }

    /**
     * Types 5 and 6 share the group branch at the bottom; 1 to 4 each get their own listeners. Any
     * other type wires no listeners, so neither button does anything.
     */
    protected void setupMode(int type) {
        if(type != 5 && type != 6) {
            if(type == 1) {
                // With outside touches ignored here and onKeyDown swallowing keys for type 1, only
                // the two buttons can close the password dialog.
                this.setFinishOnTouchOutside(false);
                this.inputEdit.setVisibility(View.GONE);
                // Password mode hides inputEdit and uses a separate field from the same layout,
                // with a show-password toggle enabled.
                ClearPasswordEditText passwordEdit = (ClearPasswordEditText)this.findViewById(com.mm.android.FrontlineWatcher.R.id.enter_password_edit);
                passwordEdit.setNeedEye(true);
                passwordEdit.setVisibility(View.VISIBLE);
                this.setTitle(this.getString(R.string.RC_account_enter_password));
                // The "password" extra is the stored value; the typed text is compared with it as
                // is first and only decrypted if that fails.
                String password = this.getIntent().getStringExtra("password");
                final boolean isAes = this.getIntent().getBooleanExtra("isAes", false);
                this.confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        boolean decryResult = false;
                        String enterText = passwordEdit.getText().toString();
                        // An exact match with the stored string skips all decryption and goes
                        // straight to the success steps in the else branch.
                        if(!enterText.equals(password)) {
                            // Starts as the stored value; if every decryption attempt throws, it
                            // stays unchanged, the final comparison fails again and the error
                            // toast is shown.
                            String encpassword = password;

                            // For AES-flagged values, the main decryption is tried first; if it
                            // throws, a second routine chosen by API level (23 and up or below) is
                            // tried on the original value.
                            if(isAes) {
                                try {
                                    encpassword = Aes256Utiles.decrypt("aes_key_placeholder", encpassword);
                                } catch (Exception decryptError) {
                                    decryptError.printStackTrace();

                                    try {
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            encpassword = Aes256Utiles.decryptInsecurely("aes_key_placeholder", password);
                                        } else {
                                            encpassword = Aes256Utiles.decryptOld256("aes_key_placeholder", password);
                                        }
                                    } catch (Exception fallbackError) {
                                        fallbackError.printStackTrace();
                                    }
                                }
                            } else if(ProviderHub.getInstance().isPadMode()) {
                                // Pad mode without the AES flag runs the same
                                // decrypt-then-fallback chain as the isAes case.
                                try {
                                    encpassword = Aes256Utiles.decrypt("aes_key_placeholder", password);
                                } catch (Exception decryptError) {
                                    decryptError.printStackTrace();

                                    try {
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            encpassword = Aes256Utiles.decryptInsecurely("aes_key_placeholder", password);
                                        } else {
                                            encpassword = Aes256Utiles.decryptOld256("aes_key_placeholder", password);
                                        }
                                    } catch (Exception fallbackError) {
                                        fallbackError.printStackTrace();
                                    }
                                }
                            }

                            // Only values that are neither AES-flagged nor in pad mode reach this
                            // path; it picks a 128-bit routine on API 23 and up and AesUtiles
                            // below that.
                            if(!isAes && !ProviderHub.getInstance().isPadMode()) {
                                try {
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        encpassword = Aes256Utiles.decryptInsecurely128("aes_key_placeholder", password);
                                    } else {
                                        encpassword = AesUtiles.decrypt("aes_key_placeholder", password);
                                    }
                                } catch (Exception legacyError) {
                                    legacyError.printStackTrace();
                                }
                            }

                            // The typed text is compared untrimmed here, unlike the name modes, so
                            // leading or trailing spaces count.
                            if(enterText.equals(encpassword)) {
                                decryResult = true;
                            }

                            if(decryResult) {
                                // The event carries the original intent, so listeners see the same
                                // extras the caller sent.
                                if("isPad".equals(PwdDialogActivity.this.source)) {
                                    (new IntentEvent("modify_password_ok_action", PwdDialogActivity.this.getIntent())).notifyEvent();
                                }

                                PwdDialogActivity.this.hideSoftKeyBoard();
                                // The caller's own intent is returned as the result, so it gets
                                // its extras back with RESULT_OK.
                                PwdDialogActivity.this.setResult(RESULT_OK, PwdDialogActivity.this.getIntent());
                                PwdDialogActivity.this.finish();
                                // Below API 21, an extra event is posted after finish() for
                                // listeners that may not get the activity result.
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    (new IntentEvent("pwd_protection_right", PwdDialogActivity.this.getIntent())).notifyEvent();
                                }
                            } else {
                                // A wrong password only shows a toast, and the dialog stays open
                                // for another try.
                                PwdDialogActivity.this.showToastInfo(R.string.login_psw_error, Toast.LENGTH_SHORT);
                            }
                        } else {
                            // Same success steps as the decrypted branch above; a change to one
                            // must be mirrored in the other.
                            if("isPad".equals(PwdDialogActivity.this.source)) {
                                (new IntentEvent("modify_password_ok_action", PwdDialogActivity.this.getIntent())).notifyEvent();
                            }

                            PwdDialogActivity.this.hideSoftKeyBoard();
                            PwdDialogActivity.this.setResult(RESULT_OK, PwdDialogActivity.this.getIntent());
                            PwdDialogActivity.this.finish();
                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                (new IntentEvent("pwd_protection_right", PwdDialogActivity.this.getIntent())).notifyEvent();
                            }
                        }

                    }
                });
                this.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The cancel event in pad mode carries no intent, unlike the success
                        // event.
                        if("isPad".equals(PwdDialogActivity.this.source)) {
                            (new IntentEvent("modify_password_cancel_action")).notifyEvent();
                        }

                        PwdDialogActivity.this.hideSoftKeyBoard();
                        PwdDialogActivity.this.setResult(RESULT_CANCELED);
                        PwdDialogActivity.this.finish();
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            (new IntentEvent("pwd_protection_cancel", PwdDialogActivity.this.getIntent())).notifyEvent();
                        }

                        // When the "flag" extra is true, cancelling logs out every account,
                        // finishes all activities tracked by both registries and ends the process,
                        // so cancel in this mode quits the app.
                        if(PwdDialogActivity.this.getIntent().getBooleanExtra("flag", false)) {
                            LoginModule.instance().logOutAll();
                            MyApplication.getInstance().finishAllActivities();
                            AppManager.getAppManager().finishAllActivity();
                            System.exit(0);
                        }

                    }
                });
            } else {
                int statusType;
                if(type == 2) {
                    this.setTitle(R.string.common_name_input);
                    // In this branch statusType holds the device id, which is later passed to
                    // saveInput together with the channel id.
                    statusType = this.getIntent().getIntExtra("deviceId", 0);
                    final int channelId = this.getIntent().getIntExtra("channel_id", 0);
                    this.confirmButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The dialog closes only when the name passed validation and was
                            // saved; otherwise the toast from validateInput is shown and the
                            // dialog stays open.
                            if(PwdDialogActivity.this.saveInput(statusType, channelId)) {
                                PwdDialogActivity.this.hideSoftKeyBoard();
                                PwdDialogActivity.this.presenter.finishWithOk();
                            }

                        }
                    });
                    this.cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            PwdDialogActivity.this.hideSoftKeyBoard();
                            PwdDialogActivity.this.presenter.finishWithCancel();
                        }
                    });
                } else if(type == 3) {
                    this.setTitle(this.getString(R.string.common_name_input));
                    // Kept so that confirming the unchanged name skips the uniqueness check below.
                    final String originalName = this.getIntent().getStringExtra("name");
                    if(originalName != null) {
                        this.inputEdit.setText(originalName);
                    }
                    // Caps the emap name at 20 characters; longer pasted text is cut by the
                    // filter.
                    this.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

                    this.inputEdit.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        // Strips characters the presenter rejects from the text. setText fires
                        // this watcher again, and the second pass ends because the text then
                        // matches, as long as stripping leaves already-stripped text unchanged.
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            String soureText = PwdDialogActivity.this.inputEdit.getText().toString();
                            String emojiFilter = PwdDialogActivity.this.presenter.stripSpecialChars(soureText);
                            if(!soureText.equals(emojiFilter)) {
                                PwdDialogActivity.this.inputEdit.setText(emojiFilter);
                                Toast.makeText(PwdDialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                            }

                            // Runs on every change, so the cursor goes back to the end even after
                            // the text is replaced.
                            PwdDialogActivity.this.inputEdit.setSelection(PwdDialogActivity.this.inputEdit.length());
                        }

                        public void afterTextChanged(Editable s) {
                        }
                    });
                    this.confirmButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            String enterName = PwdDialogActivity.this.inputEdit.getText().toString().trim();
                            if(enterName == null || enterName.length() == 0) {
                                PwdDialogActivity.this.showToastInfo(R.string.common_name_null, Toast.LENGTH_SHORT);
                                return;
                            }

                            // Accepts the name if it is unchanged or free, then passes an intent
                            // holding "emapName" to presenter.handleIntent; this activity's
                            // handleIntent sets that intent as the OK result and finishes.
                            if(enterName.equals(originalName) || PwdDialogActivity.this.presenter.isEmapNameFree(enterName)) {
                                PwdDialogActivity.this.hideSoftKeyBoard();
                                Intent intent = new Intent();
                                intent.putExtra("emapName", enterName);
                                PwdDialogActivity.this.presenter.handleIntent(intent);
                                return;
                            }

                            PwdDialogActivity.this.showToastInfo(R.string.common_name_exist, Toast.LENGTH_SHORT);
                        }
                    });
                    this.cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            PwdDialogActivity.this.hideSoftKeyBoard();
                            PwdDialogActivity.this.presenter.finishWithCancel();
                        }
                    });
                } else if(type == 4) {
                    this.setTitle(this.getString(R.string.preview_preset_point_input));
                    // The numeric keyboard limits input to digits, but parsing can still fail on
                    // empty text or a number too large for int, so the catch below shows the range
                    // toast.
                    this.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    this.confirmButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            int presetId;
                            try {
                                presetId = Integer.parseInt(PwdDialogActivity.this.inputEdit.getText().toString().trim());
                            } catch (Exception parseError) {
                                PwdDialogActivity.this.showToastInfo(R.string.preview_preset_point_range, Toast.LENGTH_SHORT);
                                return;
                            }

                            // Only 1 to 127 inclusive is accepted: "5" returns point=5 with
                            // RESULT_OK, while "0" or "128" only shows the range toast.
                            if(presetId >= 1 && presetId <= 127) {
                                PwdDialogActivity.this.hideSoftKeyBoard();
                                Intent intent = new Intent();
                                intent.putExtra("point", presetId);
                                PwdDialogActivity.this.setResult(RESULT_OK, intent);
                                PwdDialogActivity.this.finish();
                            } else {
                                PwdDialogActivity.this.showToastInfo(R.string.preview_preset_point_range, Toast.LENGTH_SHORT);
                            }

                        }
                    });
                    this.cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            PwdDialogActivity.this.hideSoftKeyBoard();
                            PwdDialogActivity.this.setResult(RESULT_CANCELED);
                            PwdDialogActivity.this.finish();
                        }
                    });
                }
            }
        } else {
            // Type 5 adds a group and type 6 renames the group passed in "groupName"; both prefill
            // the field with that name.
            this.setTitle(this.getString(R.string.common_name_input));
            final String groupName = this.getIntent().getStringExtra("groupName");
            // In the group modes statusType holds the channel id, -1 when the extra is absent, and
            // it goes to addGroup.
            final int statusType = this.getIntent().getIntExtra("channel_id", -1);
            this.inputEdit.setText(groupName);
            this.inputEdit.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String soureText = PwdDialogActivity.this.inputEdit.getText().toString();
                    String emojiFilter = PwdDialogActivity.this.presenter.stripSpecialChars(soureText);
                    if(!soureText.equals(emojiFilter)) {
                        PwdDialogActivity.this.inputEdit.setText(emojiFilter);
                        Toast.makeText(PwdDialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                    }

                    PwdDialogActivity.this.inputEdit.setSelection(PwdDialogActivity.this.inputEdit.length());
                }

                public void afterTextChanged(Editable s) {
                }
            });
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String inputentName = PwdDialogActivity.this.inputEdit.getText().toString().trim();
                    if(!PwdDialogActivity.this.checkName(groupName, inputentName)) {
                        return;
                    }

                    // Type 5 adds the new group with the channel id and 0 as its third argument;
                    // type 6 renames the old group name to the typed one.
                    if(type == 5) {
                        PwdDialogActivity.this.presenter.addGroup(inputentName, statusType, 0);
                    } else {
                        PwdDialogActivity.this.presenter.renameGroup(groupName, inputentName);
                    }

                    PwdDialogActivity.this.hideSoftKeyBoard();
                    // The accepted name goes back as "groupName" so the caller learns the final
                    // name in both modes.
                    Intent intent = new Intent();
                    intent.putExtra("groupName", inputentName);
                    PwdDialogActivity.this.presenter.handleIntent(intent);
                }
            });
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PwdDialogActivity.this.hideSoftKeyBoard();
                    PwdDialogActivity.this.presenter.finishWithCancel();
                }
            });
        }

        // Puts the cursor after any prefilled text, such as a group or emap name, for every mode.
        String enterText = this.inputEdit.getText().toString();
        this.inputEdit.setSelection(enterText.length());
    }

    /**
     * View callback used by the presenter after a successful save; no result data is attached.
     */
    public void finishWithOk() {
        this.setResult(RESULT_OK);
        this.finish();
    }

    /**
     * Source and type are stored in fields before setupMode, because the listeners and onKeyDown
     * read them later.
     */
    protected void initData() {
        this.source = this.getIntent().getStringExtra("from");
        this.type = this.getIntent().getIntExtra("type", 0);
        this.setupMode(this.type);
    }

    /**
     * The pad theme is applied before setContentView so that the inflated layout uses it.
     */
    protected void initLayout() {
        if(ProviderHub.getInstance().isPadMode()) {
            this.setTheme(com.mm.android.FrontlineWatcher.R.style.Theme_Dialog_ex_pad_title);
        }

        this.setContentView(com.mm.android.FrontlineWatcher.R.layout.group_name);
    }

    protected void initPresenter() {
        // The presenter gets this activity as its view, so its finish callbacks land on the
        // methods here.
        this.presenter = new DialogPresenter<>(this);
    }

    /**
     * Binds the name field and both buttons that setupMode relies on, with the show-password
     * toggle off for plain names. In pad mode the dialog, divider lines, both text fields and the
     * title are recoloured to a dark scheme.
     */
    protected void initView() {
        this.inputEdit = (ClearPasswordEditText)this.findViewById(com.mm.android.FrontlineWatcher.R.id.groupname_edit);
        this.inputEdit.setNeedEye(false);
        this.confirmButton = this.findViewById(com.mm.android.FrontlineWatcher.R.id.group_confirm);
        this.cancelButton = this.findViewById(com.mm.android.FrontlineWatcher.R.id.group_cancel);
        if(ProviderHub.getInstance().isPadMode()) {
            this.findViewById(com.mm.android.FrontlineWatcher.R.id.root).setBackgroundResource(R.drawable.alert_dialog_corner_bg_black);
            this.findViewById(R.id.line).setBackgroundColor(Color.argb(255, 64, 78, 94));
            this.findViewById(R.id.line_horizontal).setBackgroundColor(Color.argb(255, 64, 78, 94));
            ClearPasswordEditText passwordText = (ClearPasswordEditText)this.findViewById(com.mm.android.FrontlineWatcher.R.id.enter_password_edit);
            passwordText.setBackgroundColor(Color.argb(255, 34, 42, 51));
            passwordText.setTextColor(Color.argb(255, 255, 255, 255));
            this.setTitleColor(Color.argb(255, 255, 255, 255));
            // Same view as inputEdit, looked up again for the pad colours.
            ClearPasswordEditText groupNameText = (ClearPasswordEditText)this.findViewById(com.mm.android.FrontlineWatcher.R.id.groupname_edit);
            groupNameText.setBackgroundColor(Color.argb(255, 34, 42, 51));
            groupNameText.setTextColor(Color.argb(255, 255, 255, 255));
            this.setTitleColor(Color.argb(255, 255, 255, 255));
        }

    }

    public void finishWithCancel() {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this instance in the application-wide passwordDialog field so other code can
        // reach the open dialog.
        MyApplication.getInstance().passwordDialog = this;
    }

    /**
     * In password mode every key, Back included, is consumed and ignored; other modes use the
     * default key handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.type == 1?true:super.onKeyDown(keyCode, event);
    }

    /**
     * A null intent is ignored and the dialog stays open; otherwise the intent becomes the OK
     * result.
     */
    public void handleIntent(Intent intent) {
        if(intent != null) {
            this.setResult(RESULT_OK, intent);
            this.finish();
        }

    }

    /**
     * Applies the same empty and validity checks as checkName, but uniqueness is checked per
     * device through isAlarmChannelNameFree, with no exception for an unchanged name.
     */
    private boolean validateInput(String inputText, int deviceId, int channelId) {
        if(inputText != null && inputText.length() != 0) {
            if(!this.presenter.isValidName(inputText)) {
                this.showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
                return false;
            }

            if(!this.presenter.isAlarmChannelNameFree(deviceId, inputText)) {
                this.showToastInfo(R.string.common_name_exist, Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            this.showToastInfo(R.string.common_name_null, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }
}
