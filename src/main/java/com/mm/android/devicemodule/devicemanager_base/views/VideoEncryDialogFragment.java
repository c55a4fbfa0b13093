/*
 * Dialog asking for a device or cloud password. onCreate reads its settings from the arguments
 * Bundle: serial, whether an error was shown before, whether to hide "forget password", and
 * whether the prompt is for the cloud password. It also looks up the matching DeviceEntity.
 * onCreateView builds and styles the view from those flags. Confirm and cancel clicks go to the
 * PasswordInputListener. Dismissal restores the host window alpha and hides the progress bar and
 * the error tip.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * The listener arrives only through the listener constructor and is not stored in the arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class VideoEncryDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener,
        DialogInterface.OnDismissListener {
    private View confirmButton;
    private View cancelButton;
    private TextView forgetButton;
    private ClearPasswordEditText passwordEdit;
    private ProgressBar progressBar;
    private TextView cloudPwdErrorTip;
    private TextView tipsText;
    private String deviceSn;

    private boolean hasInputPassword;                   //是否含有用户输入过的云密码

    /**
     * Defaults to true only when there are no arguments. With a Bundle that lacks the key,
     * initData sets it to false.
     */
    private boolean needDeleteForgetPassword = true;    //是否删除"忘记密码"选项

    private boolean inputCloudPassword = false;         //是否为输入云密码

    /**
     * Confirm is enabled only at 8 or more characters. With 7 characters it stays disabled at
     * alpha 0.5; at 8 it becomes fully opaque. The input filter caps the upper end at 32.
     */
    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void afterChanged(EditText view, Editable s) {
            if (s.length() < 8) {
                confirmButton.setEnabled(false);
                confirmButton.setAlpha(0.5f);
            } else {
                confirmButton.setEnabled(true);
                confirmButton.setAlpha(1.0f);
            }
        }

        @Override
        public void beforeChanged(EditText view, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {

        }
    };
    private DeviceEntity deviceEntity;

    public VideoEncryDialogFragment(PasswordInputListener confirmLisener) {
        super();
        this.passwordListener = confirmLisener;
    }

    /**
     * An instance made by this constructor has a null listener, so confirm and cancel clicks do
     * nothing.
     */
    public VideoEncryDialogFragment() {
        super();
    }

    public interface PasswordInputListener {
        void onPasswordConfirmed(int channel, String password);

        void cancel();
    }

    private PasswordInputListener passwordListener;

    public void clearPassword() {
        // The check lets this be called before onCreateView has created the field.
        if (null != passwordEdit) {
            passwordEdit.setText("");
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        if (null == getActivity() || null == passwordEdit) {
            return;
        }
        InputMethodManager service = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        service.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    /**
     * 设置窗口透明度
     */
    public void setWindowAlpha(float alphaValue) {
        if (null == getActivity()) {
            return;
        }
        // Changes the host activity's window, not the dialog's; onDismiss puts it back to 1.0.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alphaValue;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 获取输入的密码
     *
     * @return 密码
     */
    public String getPassword() {
        // Not trimmed, unlike the other inputs in this package. Returns an empty string before the
        // view exists.
        return null == passwordEdit ? "" : passwordEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == IdRes.pwd_confirm_btn) {
            if (null != passwordListener) {
                // The channel is always 0 here.
                passwordListener.onPasswordConfirmed(0, getPassword());
            }
        } else if (viewId == IdRes.pwd_cancel_btn) {
            if (null != passwordListener) {
                passwordListener.cancel();
            }
        } else if (viewId == IdRes.cloud_pwd_forget) {
            //打开忘记云密码页面
            openForgetPasswordPage();
        }
    }

    private void openForgetPasswordPage() {
        if (inputCloudPassword) {   //输入云密码的界面点击忘记云密码，打开下个页面
            Intent intent = new Intent();
            intent.putExtra("devSN", deviceSn);
            intent.setClass(getActivity(), ProviderHub.getCompatibleProvider().getForgetCloudPwdActivity());
            // The request code 0xa1 goes through the host activity, so the result arrives in the
            // activity's onActivityResult, not in this fragment.
            getActivity().startActivityForResult(intent, 0xa1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // With no arguments, every field keeps its declared default and deviceSn stays null.
        Bundle bundle = getArguments();
        if (null != bundle) {
            deviceSn = bundle.getString("devSN");
            hasInputPassword = bundle.getBoolean("hasInputPwd", false);
            needDeleteForgetPassword = bundle.getBoolean("needDeleteForgetPwd", false);
            inputCloudPassword = bundle.getBoolean("isInputCloudPwd", false);
            // The lookup may return null. initView treats a null entity as offline and disables
            // the forget button.
            deviceEntity = DeviceDao.getInstance(getActivity(), ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceBySN(deviceSn);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the buttons or the back key can close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with a null parent, so the layout root's own layout params are not applied.
        View content = inflater.inflate(LayoutRes.play_pwd_dialog_layout, null);
        getDialog().setOnKeyListener(this);
        getDialog().setOnDismissListener(this);
        initView(content);
        return content;
    }

    private void initView(View view) {
        tipsText = view.findViewById(IdRes.enter_pwd_tips);
        passwordEdit = (ClearPasswordEditText) view.findViewById(IdRes.pwd_edit);
        progressBar = (ProgressBar) view.findViewById(IdRes.pwd_progressbar);
        cloudPwdErrorTip = (TextView) view.findViewById(IdRes.cloud_pwd_error_tip);
        // The error tip is shown only when a previously entered password exists in the arguments.
        if (hasInputPassword) {
            cloudPwdErrorTip.setVisibility(View.VISIBLE);
        } else {
            cloudPwdErrorTip.setVisibility(View.GONE);
        }
        confirmButton = view.findViewById(IdRes.pwd_confirm_btn);
        confirmButton.setOnClickListener(this);
        // Confirm starts disabled because the field starts empty; textChangeListener enables it
        // later.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        cancelButton = view.findViewById(IdRes.pwd_cancel_btn);
        cancelButton.setOnClickListener(this);
        forgetButton = view.findViewById(IdRes.cloud_pwd_forget);
        forgetButton.setOnClickListener(this);
        // Visibility and enabled state are set separately: the button is hidden when
        // needDeleteForgetPassword is true, and when it is visible it is tappable only if the
        // device is online.
        if (needDeleteForgetPassword) {
            forgetButton.setVisibility(View.GONE);
        } else {
            forgetButton.setVisibility(View.VISIBLE);
        }
        // Online status is stored as a string and must equal "true" exactly.
        if (null != deviceEntity && "true".equals(deviceEntity.getIsOnline())) {
            forgetButton.setEnabled(true);
            forgetButton.setAlpha(1.0f);
        } else {
            forgetButton.setEnabled(false);
            forgetButton.setAlpha(0.5f);
        }

        passwordEdit.setNeedEye(true);
        passwordEdit.setCopyAble(true);
        passwordEdit.setFilters(new InputFilter[] {
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)
        });
        passwordEdit.setTextChangeListener(textChangeListener);
        passwordEdit.setHint(getResources().getString(StringRes.device_module_input_password_title_hint));
        tipsText.setText(getResources().getString(StringRes.device_module_input_password_title));
        // For a device password the field always starts empty; for a cloud password any existing
        // text is kept.
        if (!inputCloudPassword) {
            passwordEdit.setText("");
        }

        // Dark style replaces the backgrounds and text colors set by the layout.
        if (ProviderHub.getCompatibleProvider().isDarkStyle()) {
            view.findViewById(IdRes.dialog_root).setBackgroundResource(DrawableRes.alert_dialog_corner_bg_black);
            tipsText.setTextColor(Color.argb(255, 255, 255, 255));
            view.findViewById(IdRes.common_alertdialog_line).setBackgroundColor(Color.argb(255, 64, 78, 94));
            view.findViewById(IdRes.line_horizontal).setBackgroundColor(Color.argb(255, 64, 78, 94));
            // This is the same view as passwordEdit, looked up a second time.
            ClearPasswordEditText editText = view.findViewById(IdRes.pwd_edit);
            editText.setBackgroundColor(Color.argb(255, 34, 42, 51));
            editText.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back dismisses the dialog directly and consumes the key, without calling the listener's
        // cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including back, so the host window never stays dimmed.
        setWindowAlpha(1.0f);
        progressBar.setVisibility(View.GONE);
        cloudPwdErrorTip.setVisibility(View.GONE);
        super.onDismiss(dialog);
    }
}
