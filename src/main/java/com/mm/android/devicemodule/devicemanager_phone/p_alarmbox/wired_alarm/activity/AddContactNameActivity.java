/*
 * Lets the user type a phone number and sends it to an alarm box as its contact entry. onCreate
 * reads the device from the intent, then builds the title bar and an input field whose
 * ByteLimitTextWatcher caps the text by UTF-8 byte length. Pressing the right title text copies
 * the trimmed number into a 32-byte buffer and calls AlarmBoxHelper.setContactList on a worker
 * thread. The result comes back to messageHandler on the main thread, which shows a toast and,
 * only on success, returns RESULT_OK and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;

import java.io.UnsupportedEncodingException;

public class AddContactNameActivity extends Activity implements View.OnClickListener {

    private EditText nameEditText;

    private Device device;

    /**
     * Applies the worker thread's result on the main thread; msg.obj is a string resource id
     * handed straight to Toast. Code 234343 means success, so it also returns RESULT_OK and
     * finishes. Code 2234343 means failure, and the screen stays open so the user can try again.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            int errorTipValue = 0;

            switch (msg.what) {
                case 234343:
                    errorTipValue = ((Integer) msg.obj);
                    Toast.makeText(AddContactNameActivity.this, errorTipValue, Toast.LENGTH_SHORT).show();
                    AddContactNameActivity.this.setResult(RESULT_OK);
                    AddContactNameActivity.this.finish();
                    break;
                case 2234343:
                    errorTipValue = ((Integer) msg.obj);
                    Toast.makeText(AddContactNameActivity.this, errorTipValue, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void initTitleBar() {
        ImageView backImage = (ImageView) AddContactNameActivity.this.findViewById(IdRes.title_left_image);
        backImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddContactNameActivity.this.finish();
            }
        });

        TextView commitText = (TextView) findViewById(IdRes.title_right_text);
        // Clicks go to this activity's onClick, which acts only on the title_right_text id.
        commitText.setOnClickListener(this);
        commitText.setVisibility(View.VISIBLE);
        commitText.setText(StringRes.smartconfig_step3);

        TextView titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(StringRes.add_phone_number);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_cloud_device_name);
        loadDevice();
        initContent();
    }


    public void loadDevice() {
        // Requires the launching intent to carry extras holding an AlarmBoxDevice under
        // "alarmBoxInfo"; onClick later uses it to look up the login handle.
        device = (AlarmBoxDevice) getIntent().getExtras().getSerializable("alarmBoxInfo");
    }

    public void initContent() {
        initTitleBar();

        nameEditText = (EditText) findViewById(IdRes.name_text);
        // The limit of 33 passed to the watcher keeps the text below 33 UTF-8 bytes, so the
        // trimmed number fits the 32-byte buffer built in onClick.
        nameEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        nameEditText.addTextChangedListener(new ByteLimitTextWatcher(nameEditText, null, 33));
        nameEditText.setFocusable(true);

        // Asks for the soft keyboard for the number field as soon as the screen is built.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameEditText, 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.title_right_text) {
            String contactPhone = nameEditText.getText().toString().trim();
            // Bytes after the number stay zero, so the device gets a fixed 32-byte, zero-padded
            // field; e.g. "12345" fills bytes 0 to 4 and leaves 5 to 31 as 0.
            final byte[] nameBytes = new byte[32];
            System.arraycopy(contactPhone.getBytes(), 0, nameBytes, 0, contactPhone.getBytes().length);
            // The device call runs off the main thread, and its result reaches the UI only through
            // messageHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (AlarmBoxHelper.setContactList(LoginModule.instance().getLoginHandle(device), nameBytes)) {
                        Message msg = messageHandler.obtainMessage();
                        msg.obj = StringRes.setcontactlist_success;
                        msg.what = 234343;
                        messageHandler.sendMessage(msg);
                    } else {
                        Message msg = messageHandler.obtainMessage();
                        msg.obj = StringRes.setcontactlist_failed;
                        msg.what = 2234343;
                        messageHandler.sendMessage(msg);
                    }

                }
            }).start();
            // The keyboard is hidden at once, before the worker thread has finished.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        }
    }

    /**
     * Caps an EditText by the UTF-8 byte length of its whole text rather than its character count,
     * trimming only the characters just inserted, then forwards every callback to an optional
     * delegate (null in this activity).
     */
    public class ByteLimitTextWatcher implements TextWatcher {
        private EditText editText;
        private TextWatcher delegate;
        private int maxBytes;

        public ByteLimitTextWatcher(EditText editText, TextWatcher delegate, int maxBytes) {
            this.editText = editText;
            this.delegate = delegate;
            // A limit of zero or below is stored as 0, which turns the cap off in onTextChanged.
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
                                // Keeps the first len inserted characters plus everything after
                                // the insertion. Example with maxBytes 33: 30 ASCII characters,
                                // then 5 pasted at the end (start 30, count 5), gives 35, 34 and
                                // 33 bytes for len 5, 4 and 3, all rejected because the test is
                                // strictly below the limit; len 2 gives 32 bytes and stops,
                                // leaving 32 characters.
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

                            // setText fires onTextChanged again with the whole new text as the
                            // insertion; it already fits, so newStr equals s and the nested call
                            // changes nothing, which ends the recursion. The cursor lands just
                            // after the kept inserted characters.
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
