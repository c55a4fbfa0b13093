/*
 * Shows a password prompt for one device, either a cloud video password or a device login password
 * depending on the isInputCloudPwd argument, and hands the entry to the player by posting an
 * event. Arguments read in onCreate decide the texts, the state of the forgot-password link and
 * which of four events submitPwd posts. The fragment stays registered on EventBus from onCreate to
 * onDestroy. On the main thread it closes on a zero cloud result and shows a mapped error message
 * for any other result. Dismissing resets the host window alpha and hides the progress and error
 * views.
 */
package com.mm.android.playmodule.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.main.ColorRes;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;

import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.helper.PlayHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayPwdDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener,
        View.OnClickListener, DialogInterface.OnDismissListener {

    private ClearPasswordEditText pwdEdit;
    private ProgressBar progressBar;
    private View confirmBtn;
    private View cancelBtn;
    private TextView forgetBtn;
    private TextView tipsView;
    private TextView errorTip;
    private String devSN;
    /**
     * When true, the forgot-password link is hidden entirely rather than only disabled.
     */
    private boolean needDeleteForgetPwd;
    private boolean isInputCloudPwd = false;
    private boolean isFloatWindow;
    /**
     * Opaque value taken from the arguments and returned unchanged in the submit bundle, so the
     * receiver can match the answer to its request.
     */
    private int integerParam;
    private DeviceEntity device;
    /**
     * True when an earlier attempt was made; the error tip is then shown as soon as the view is
     * built.
     */
    private boolean hasInputPwd;

    /**
     * Only afterChanged does anything: together with the 32 character LengthFilter, it allows the
     * confirm button for lengths 8 to 32.
     */
    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void beforeChanged(EditText editText, CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(EditText editText, CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterChanged(EditText editText, Editable editable) {
            // The confirm button is only enabled for passwords of at least 8 characters
            if (editable.length() < 8) {
                confirmBtn.setEnabled(false);
                confirmBtn.setAlpha(0.5f);
            } else {
                confirmBtn.setEnabled(true);
                confirmBtn.setAlpha(1f);
            }
        }
    };

    /**
     * Shows progress and hides any old error before posting. The event is chosen from the two
     * flags, for example a device password in a float window posts devPwdConfimActionFloatwindow.
     * The trimmed text is sent, so surrounding spaces never reach the receiver.
     */
    private void submitPwd() {
        progressBar.setVisibility(View.VISIBLE);
        errorTip.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("Pwd", pwdEdit.getText().toString().trim());
        bundle.putString("IsNewPwd", "IsNewPwd");
        bundle.putInt("integer_param", integerParam);
        PlayHelper.postEventWithBundle(isInputCloudPwd ? (isFloatWindow ? PlayerEvent.cloudPwdConfimActionFloatwindow : PlayerEvent.cloudPwdConfimAction) : (isFloatWindow ? PlayerEvent.devPwdConfimActionFloatwindow : PlayerEvent.devPwdConfimAction), bundle);
        // A cloud password is also saved for this device serial under the current account, and the
        // dialog closes at once. A device password leaves the dialog open with progress showing,
        // since onMessageEvent reacts only to cloudPwdConfimResultAction.
        if (isInputCloudPwd) {
            DeviceDao.getInstance(getActivity(), ProviderHub.getApiAccountProvider().getUsername(3)).updateVideoEncryPwd(devSN, pwdEdit.getText().toString().trim());

            dismiss();
        }
    }

    private void cancelDialog() {
        dismiss();
    }

    private void openForgetPwd() {
        if (isInputCloudPwd) {
            Intent intent = new Intent();
            intent.putExtra("devSN", devSN);
            intent.setClass(getActivity(), ProviderHub.getAppCompatProvider().getForgetPwdActivityClass());
            // Started from the host activity with request code 161, so the result arrives in the
            // activity's onActivityResult, not in this fragment. For a device password the link
            // does nothing.
            getActivity().startActivityForResult(intent, 161);
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments every field keeps its default: device prompt, no float window,
        // integerParam 0 and device null, which leaves the forgot link disabled.
        if (bundle != null) {
            devSN = bundle.getString("devSN");
            hasInputPwd = bundle.getBoolean("hasInputPwd", false);
            needDeleteForgetPwd = bundle.getBoolean("needDeleteForgetPwd", false);
            isInputCloudPwd = bundle.getBoolean("isInputCloudPwd",false);
            // The stored device is looked up by serial for the current account. Its online flag
            // later decides whether the forgot link can be tapped.
            device = DeviceDao.getInstance(getActivity(), ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceBySN(devSN);
            integerParam = bundle.getInt("integer_param");
            isFloatWindow = bundle.getBoolean("isFloatWindow");
        }
    }

    private void initView(View view) {
        tipsView = (TextView)view.findViewById(IdRes.enter_pwd_tips);
        pwdEdit = (ClearPasswordEditText) view.findViewById(IdRes.pwd_edit);
        progressBar = view.findViewById(IdRes.pwd_progressbar);
        errorTip = (TextView) view.findViewById(IdRes.cloud_pwd_error_tip);
        if (hasInputPwd) {
            errorTip.setVisibility(View.VISIBLE);
        } else {
            errorTip.setVisibility(View.GONE);
        }
        confirmBtn = view.findViewById(IdRes.pwd_confirm_btn);
        confirmBtn.setOnClickListener(this);
        // Starts disabled because the field starts empty; textChangeListener re-enables it once 8
        // characters are entered.
        confirmBtn.setEnabled(false);
        confirmBtn.setAlpha(0.5f);
        cancelBtn = view.findViewById(IdRes.pwd_cancel_btn);
        cancelBtn.setOnClickListener(this);
        forgetBtn = (TextView) view.findViewById(IdRes.cloud_pwd_forget);
        forgetBtn.setOnClickListener(this);
        if (needDeleteForgetPwd) {
            forgetBtn.setVisibility(View.GONE);
        } else {
            forgetBtn.setVisibility(View.VISIBLE);
        }
        // The online flag is compared as the string "true", so a null or any other value disables
        // the link.
        if (device != null && "true".equals(device.getIsOnline())) {
            forgetBtn.setEnabled(true);
            forgetBtn.setAlpha(1f);
        }else {
            forgetBtn.setEnabled(false);
            forgetBtn.setAlpha(0.5f);
        }
        pwdEdit.setNeedEye(true);
        pwdEdit.setCopyAble(true);
        // Besides the character filter, LengthFilter caps input at 32 characters, also for pasted
        // text, since copying is allowed.
        pwdEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*")
                , new InputFilter.LengthFilter(32)});
        pwdEdit.setTextChangeListener(textChangeListener);
        pwdEdit.setHint(isInputCloudPwd ? StringRes.device_module_input_password_title : StringRes.play_module_input_dev_pwd_hint_tip);
        pwdEdit.setHintTextColor(getResources().getColor(ColorRes.color_common_main_text_30));
        tipsView.setText(isInputCloudPwd ? StringRes.device_module_input_password_title : StringRes.play_module_input_dev_pwd_title_tip);
        if (!isInputCloudPwd) {
            // A device password prompt always starts empty, while the cloud prompt leaves the
            // field as it is.
            pwdEdit.setText("");
        }

        // In dark theme the layout colors are replaced in code, so any new view in the layout
        // needs a matching override here.
        if (ProviderHub.getAppCompatProvider().isDarkTheme()) {
            view.findViewById(IdRes.dialog_root).setBackgroundResource(DrawableRes.alert_dialog_corner_bg_black);
            tipsView.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
            view.findViewById(IdRes.common_alertdialog_line).setBackgroundColor(Color.argb(0xff, 0x40, 0x4e, 0x5e));
            view.findViewById(IdRes.line_horizontal).setBackgroundColor(Color.argb(0xff, 0x40, 0x4e, 0x5e));
            ClearPasswordEditText edittext = (ClearPasswordEditText) view.findViewById(IdRes.pwd_edit);
            edittext.setBackgroundColor(Color.argb(0xff, 0x22, 0x2a, 0x33));
            edittext.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
            forgetBtn.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        }
    }

    private void showError(int result) {
        progressBar.setVisibility(View.GONE);
        errorTip.setVisibility(View.VISIBLE);
        // Only 3048 and 3014 get their own messages; every other nonzero result, for example 1,
        // shows the generic password error.
        if (result == 3048) {
            errorTip.setText(StringRes.device_add_lock_tag);
        } else if (result == 3014) {
            errorTip.setText(StringRes.verify_pwd_not_support);
        } else {
            errorTip.setText(StringRes.login_psw_error);
        }
    }

    /**
     * Changes the alpha of the host activity window, not the dialog, and does nothing once the
     * fragment is detached.
     */
    public void setWindowAlpha(float alphaValue) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alphaValue;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // Ignores rapid repeat taps so that a password is not submitted twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == IdRes.pwd_confirm_btn) {
            submitPwd();
        } else if (id == IdRes.pwd_cancel_btn) {
            cancelDialog();
        } else if (id == IdRes.cloud_pwd_forget) {
            openForgetPwd();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initData and paired with the unregister in onDestroy, so result events
        // can arrive while the dialog is showing.
        EventBus.getDefault().register(this);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own corner background show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Inflated without a parent, so root layout parameters from the layout file are not
        // applied.
        View view = inflater.inflate(LayoutRes.play_pwd_dialog_layout, null);
        getDialog().setOnKeyListener(this);
        getDialog().setOnDismissListener(this);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Restores full opacity on the host window, which callers may have dimmed with
        // setWindowAlpha while the dialog was open.
        setWindowAlpha(1);
        progressBar.setVisibility(View.GONE);
        errorTip.setVisibility(View.GONE);
        super.onDismiss(dialog);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes the back key and dismisses, so the dialog's own back handling is not reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent){
        if(baseEvent instanceof PlayerEvent){
            String eventCode = baseEvent.getCode();
            if(PlayerEvent.cloudPwdConfimResultAction.equalsIgnoreCase(eventCode)){
                PlayerEvent playerEvent = (PlayerEvent)baseEvent;
                Bundle bundle = playerEvent.getBundle();
                // A missing result key reads as 0 and therefore also dismisses the dialog.
                int result = bundle.getInt("result");
                if(result == 0){
                    dismiss();
                }else{
                    showError(result);
                }
            }
        }
    }
}
