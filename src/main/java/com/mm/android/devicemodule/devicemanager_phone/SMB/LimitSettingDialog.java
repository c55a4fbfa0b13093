/*
 * Lets the user edit a device's warning limit and an entry correction offset, then sends both to
 * the device. The constructor takes the limit object shared with HumanLimitActivity and initViews
 * prefills the fields from it. Confirm writes the parsed fields back into that object before
 * submitLimit sends it on a background thread. The context must be a HumanLimitActivity, because
 * the dialog uses its progress dialog and its stay count. On success the same object goes to
 * OnLimitSavedListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.SMB;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.WarnLimitCorrectNum;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class LimitSettingDialog extends Dialog {
    private EditText maxLimitEdit;
    private EditText offsetEdit;
    private TextView confirmButton;
    private TextView cancelButton;
    private ImageView increaseButton;
    private ImageView reduceButton;
    /**
     * Cast to HumanLimitActivity in several places, so any other context fails at the cast.
     */
    private Context context;
    /**
     * Called without a null check on success, so it must be set before a save can finish;
     * showLimitDialog sets it right after show.
     */
    private OnLimitSavedListener listener;
    private WarnLimitCorrectNum warnLimitNum;
    private Device device;

    public LimitSettingDialog(Context context, Device device, WarnLimitCorrectNum warnLimitNum) {
        super(context);
        this.context = context;
        this.device = device;
        this.warnLimitNum = warnLimitNum;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since window features cannot be requested once content is
        // set.
        this.requestWindowFeature(1);
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.dialog_limit_setting, null, false);
        this.setContentView(view);
        this.initViews(view);
    }

    /**
     * Shows the activity's progress dialog and sends the new values. Success hides the progress
     * dialog, notifies the listener and dismisses this dialog. Any other result hides the
     * progress dialog and shows a toast.
     */
    private void submitLimit() {
        ((HumanLimitActivity)this.context).showProgressDialog2();
        LCBusinessHandler handler = new LCBusinessHandler(this.getContext()) {
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    ((HumanLimitActivity)LimitSettingDialog.this.context).hideProgressDialogFragment();
                    LimitSettingDialog.this.listener.onLimitSaved(LimitSettingDialog.this.warnLimitNum);
                    LimitSettingDialog.this.dismiss();
                } else {
                    ((HumanLimitActivity)LimitSettingDialog.this.context).hideProgressDialogFragment();
                    Toast.makeText(LimitSettingDialog.this.context, "error", Toast.LENGTH_SHORT).show();
                }

            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            public void doTask() throws BusinessException {
                // Sends the device name, new limit and correction number together with password
                // and IP; the returned string travels as the message object, but the handler
                // checks only what.
                String result = ProviderHub.getSaasProvider().setWarnLimitCorrectNum(LimitSettingDialog.this.device.getDeviceName(), LimitSettingDialog.this.warnLimitNum.warnLimit,  LimitSettingDialog.this.warnLimitNum.inCorrectNum,  "", LimitSettingDialog.this.device.getPassWord(), "", LimitSettingDialog.this.device.getIp(), 15000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        (new RxThread()).createThread(task);
    }

    public void setOnLimitSavedListener(OnLimitSavedListener listener) {
        this.listener = listener;
    }

    private void initViews(View view) {
        this.maxLimitEdit = (EditText)view.findViewById(IdRes.et_max);
        EditText warnLimitEdit = (EditText)view.findViewById(IdRes.et_warn);
        this.offsetEdit = (EditText)view.findViewById(IdRes.et_offset);
        this.confirmButton = (TextView)view.findViewById(IdRes.btn_confirm);
        this.cancelButton = (TextView)view.findViewById(IdRes.btn_cancel);
        this.increaseButton = (ImageView)view.findViewById(IdRes.iv_increase);
        this.reduceButton = (ImageView)view.findViewById(IdRes.iv_reduce);
        // The max field starts at the current limit and the offset at 0, with the increase button
        // shown as selected.
        this.maxLimitEdit.setText("" + this.warnLimitNum.warnLimit);
        this.offsetEdit.setText("0");
        this.increaseButton.setSelected(true);
        this.increaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(offsetEdit.getText().toString())) {
                    // Makes the offset non-negative: "-3" becomes "3", and an empty field becomes
                    // "0".
                    offsetEdit.setText("" + Math.abs(Integer.parseInt(offsetEdit.getText().toString())));
                } else {
                    offsetEdit.setText("0");
                }

            }
        });
        this.reduceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(offsetEdit.getText().toString())) {
                    // A negative offset may not exceed the current number of people staying
                    if (Math.abs(Integer.parseInt(offsetEdit.getText().toString())) < Math.abs(((HumanLimitActivity)context).getStayNumber())) {
                        // Example with 5 people staying: "3" or "-3" becomes "-3", while "5" shows
                        // the out-of-range toast because the check is strict. With nobody staying,
                        // every entered value shows the toast.
                        offsetEdit.setText("-" + Math.abs(Integer.parseInt(offsetEdit.getText().toString())));
                    } else {
                        Toast.makeText(context, context.getString(StringRes.out_of_range), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    offsetEdit.setText("0");
                }

            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The keyboard is hidden before validation so it does not cover the toast or the
                // progress dialog.
                hideKeyboard();
                // Both fields must be non-empty. The parsed values overwrite the shared limit
                // object before sending, so the activity's stored limit already holds them while
                // the request runs.
                if (!TextUtils.isEmpty(maxLimitEdit.getText()) && !TextUtils.isEmpty(offsetEdit.getText())) {
                    warnLimitNum.warnLimit = Integer.parseInt(maxLimitEdit.getText().toString());
                    warnLimitNum.inCorrectNum = Integer.parseInt(offsetEdit.getText().toString());
                    submitLimit();
                } else {
                    Toast.makeText(context, context.getString(StringRes.flow_setting_error), Toast.LENGTH_SHORT).show();
                }

            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // These checks cover the case of no focused view, in which nothing is hidden.
        if (manager.isActive() && this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
        }

    }

    /**
     * HumanLimitActivity implements this to push the saved limit into the fragment of the current
     * page.
     */
    public interface OnLimitSavedListener {
        void onLimitSaved(WarnLimitCorrectNum limit);
    }
}
