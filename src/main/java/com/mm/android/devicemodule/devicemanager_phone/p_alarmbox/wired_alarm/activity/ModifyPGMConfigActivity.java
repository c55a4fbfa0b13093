/*
 * Edits one PGM output of a wired alarm box: its display name, saved on the phone, and its open or
 * closed state, set on the device. onCreate reads a PGMDataBean under "pgmdata" and the device
 * under "alarmBoxInfo", builds the views, then fills the name and switch from the bean. Flipping
 * the switch sends the new state at once on a worker thread through WiredDeviceManager, and
 * messageHandler applies the outcome to the switch on the main thread. The save button only stores
 * the name in SharedPreferences and returns RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.StringRes;

import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.manager.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.PGMDataBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.SwitchButton;

import java.io.UnsupportedEncodingException;

public class ModifyPGMConfigActivity extends BaseActivity {
    private ImageView backImage;
    private EditText nameEditText;
    private SwitchButton switchButton;
    private PGMDataBean pgmData;

    private Device alarmBoxDevice;

    /**
     * Runs on the main thread. 222 means the device accepted the state in msg.obj, which is then
     * shown on the switch. 12334 carries a string resource id for a failure toast; the switch
     * is set back to the state held in msg.arg1 (1 for open, 0 for closed).
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int errorTipValue = 0;

            switch (msg.what) {
                case 222:
                    if ((boolean) msg.obj) {
                        switchButton.setOpened(true);
                    } else {
                        switchButton.setOpened(false);
                    }
                    break;
                case 12334:
                    errorTipValue = (Integer) msg.obj;
                    switchButton.setOpened(msg.arg1 == 1);
                    showToast(errorTipValue);
                    break;
            }

        }
    };

    private void initTitleBar() {
        backImage = (ImageView) findViewById(IdRes.title_left_image);
        backImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView commitText = (TextView) findViewById(IdRes.title_right_text);
        commitText.setText(getString(StringRes.common_save));
        commitText.setVisibility(View.VISIBLE);
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank names show error_name_is_null and keep the screen open; names failing
                // StringHelper.stringFilter show common_name_invalid and refocus the field. Only a
                // valid name is saved and returned with RESULT_OK. The switch state is not part of
                // the save, because it was sent when toggled.
                if (!nameEditText.getText().toString().trim().equals("")) {
                    if (!StringHelper.stringFilter(nameEditText.getText().toString().trim())) {
                        showToast(StringRes.common_name_invalid);
                        nameEditText.requestFocus();
                        return;
                    }
                    saveOutputName();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ModifyPGMConfigActivity.this, StringRes.error_name_is_null, Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView titleText = (TextView) findViewById(IdRes.title_center);
        if (pgmData != null && pgmData.getName() != null) {
            titleText.setText(pgmData.getName());
        }
    }

    private void saveOutputName() {
        if (nameEditText.getText() != null && !nameEditText.getText().toString().trim().equals("")) {
            // The key prefix follows the bean's isEnabled flag, which buildOutputState treats as
            // the siren flag: SIREN_OUTPUT_ when it is set, OUTPUT_ otherwise, then the output
            // index. For example, index 2 gives OUTPUT_2 or SIREN_OUTPUT_2. The file is per device
            // IP, and the untrimmed text is stored.
            String key = "OUTPUT_";
            if (pgmData.isEnabled()) {
                key = "SIREN_OUTPUT_";
            }
            SharedPreferences preferences = getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + alarmBoxDevice.getIp(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key + String.valueOf(pgmData.getIndex()), nameEditText.getText().toString());
            editor.commit();
        } else {
            Toast.makeText(this, StringRes.error_name_is_null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the SDK request: action is the requested on or off state, nChannel is the PGM index,
     * and emType is 1 when isEnabled marks the output as a siren and 2 otherwise.
     */
    private NET_IN_SET_OUTPUT_STATE buildOutputState(boolean action) {
        NET_IN_SET_OUTPUT_STATE setOutputState = new NET_IN_SET_OUTPUT_STATE();
        if (action) {
            setOutputState.action = true;
        } else {
            setOutputState.action = false;
        }
        setOutputState.nChannel = pgmData.getIndex();
        if (pgmData.isEnabled()) {// is siren
            setOutputState.emType = 1;
        } else {// not siren
            setOutputState.emType = 2;
        }
        return setOutputState;
    }

    private void setOutputStateAsync(final boolean action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // buildOutputState runs on the worker thread but only reads pgmData, which is set
                // in onCreate.
                if (WiredDeviceManager.getInstance().setOutputState(buildOutputState(action))) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 222;
                    // Success reports the requested state, so the handler shows it on the switch.
                    msg.obj = action;
                    messageHandler.sendMessage(msg);
                } else {
                    Message msg = messageHandler.obtainMessage();
                    msg.obj = StringRes.setpgmconfig_failed;
                    // arg1 holds the opposite of the request, so the handler can put the switch
                    // back; e.g. a failed attempt to open (action true) sends 0, and the switch is
                    // shown closed.
                    msg.arg1 = action ? 0 : 1;
                    msg.what = 12334;
                    messageHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void initData() {
        if (pgmData != null) {
            nameEditText.setText(pgmData.getName());

            // The switch starts from the bean's alias, compared with the localized open and close
            // strings; any other alias leaves the switch at its layout default.
            if (pgmData.getAlias().equals(getResources().getString(StringRes.pgm_config_state_open))) {
                switchButton.setOpened(true);
            } else if (pgmData.getAlias().equals(getResources().getString(StringRes.pgm_config_state_close))) {
                switchButton.setOpened(false);
            }
        }
    }

    public void initView() {
        initTitleBar();

        nameEditText = (EditText) findViewById(IdRes.siren_output_name_et);
        switchButton = (SwitchButton) findViewById(IdRes.switch_btn);
            // A limit of 64 allows names of at most 63 UTF-8 bytes, because the watcher accepts
            // text only when it is strictly below the limit.
            nameEditText.addTextChangedListener(new ByteLimitTextWatcher(nameEditText, null, 64));

        // Each toggle starts its own worker thread and device request. The switch already shows
        // the new state, and messageHandler confirms it or reverts it when the result arrives.
        switchButton.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {

            @Override
            public void toggleToOff(SwitchButton button) {
                // switch is off, so turn the output off
                setOutputStateAsync(false);
            }

            @Override
            public void toggleToOn(SwitchButton button) {
                // switch is on, so turn the output on
                setOutputStateAsync(true);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_fragment_modify_pgm_config);
        if (getIntent() != null) {
            // Requires extras holding a Parcelable PGMDataBean under "pgmdata" and a Serializable
            // Device under "alarmBoxInfo".
            pgmData = getIntent().getExtras().getParcelable("pgmdata");
            alarmBoxDevice = (Device) getIntent().getExtras().getSerializable("alarmBoxInfo");
        }
        // initView must run before initData, which writes to the views that initView looks up.
        initView();
        initData();
    }

    /**
     * Caps the name field by the UTF-8 byte length of its whole text, trimming only the characters
     * just inserted until the text is below maxBytes, then forwards every callback to an optional
     * delegate (null here).
     */
    public class ByteLimitTextWatcher implements TextWatcher {
        private EditText editText;
        private TextWatcher delegate;
        private int maxBytes;

        public ByteLimitTextWatcher(EditText editText, TextWatcher delegate, int maxBytes) {
            this.editText = editText;
            this.delegate = delegate;
            // Zero or negative limits are stored as 0, which switches the cap off.
            this.maxBytes = maxBytes <= 0 ? 0 : maxBytes;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (delegate != null) {
                delegate.afterTextChanged(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (delegate != null) {
                delegate.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                s.toString();
                if (count > 0) {
                    try {
                        if (maxBytes > 0) {
                            // shorten the inserted part until the whole text fits in maxBytes
                            int len = count;
                            String newStr;
                            while (true) {
                                // Example with maxBytes 64: 62 ASCII characters plus one pasted
                                // three-byte character (start 62, count 1) gives 65 bytes, so len
                                // drops to 0. The paste is then removed, leaving 62 bytes with the
                                // cursor at 62.
                                newStr = s.toString().substring(0, start + len) + s.toString().substring(start + count);
                                byte[] sb = newStr.getBytes("utf-8");
                                if (sb.length < maxBytes) {
                                    break;
                                } else {
                                    if (len-- <= 0) {
                                        break;
                                    }
                                }
                            }

                            // Changing the text re-enters onTextChanged with the full new text,
                            // which already fits, so the nested call leaves it alone.
                            if (!newStr.equals(s.toString())) {
                                editText.setText(newStr);
                                editText.setSelection(start + len);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (delegate != null) {
                // The delegate receives "" in place of a null or empty sequence.
                s = TextUtils.isEmpty(s) ? "" : s;
                delegate.onTextChanged(s, start, before, count);
            }
        }
    }
}
