/*
 * Dialog that asks for a device's cloud password and reports it through the event bus. It is its
 * own ConnectionView: CloudPwdClickListener maps confirm to showLoading, which posts the trimmed
 * password as cloudPwdConfimAction and closes. Cancel maps to hideLoading, and the forget link
 * maps to onRetry, which opens the forgot-password screen for devSN. The fragment stays registered
 * on EventBus from onCreate to onDestroy and handles BundleHolder results on the main thread.
 * Arguments read in onCreate decide whether the error tip and forget link show, and the device
 * record looked up by serial number decides whether the link is enabled.
 */
package com.mm.android.phone.cloud;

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

import app.contract.ConnectionView;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.base.BundleHolder;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.helper.PlayHelper;
import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudPwdDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, ConnectionView {

    private ClearPasswordEditText pwdEdit;
    private ProgressBar progressBar;
    private View confirmBtn;
    private TextView errorTip;
    private CloudPwdClickListener clickListener;

    private View cancelBtn;
    private TextView forgetView;
    private boolean hasInputPwd;
    private boolean needDeleteForgetPwd;
    private DeviceEntity device;
    private String devSN;
    private int intParam;

    private void initData() {
        clickListener = new CloudPwdClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            devSN = arguments.getString("devSN");
            needDeleteForgetPwd = arguments.getBoolean("needDeleteForgetPwd", false);
            hasInputPwd = arguments.getBoolean("hasInputPwd", false);
            // Looks the device up by serial number for the current account's username. A null
            // result is handled in initViews by disabling the forget link.
            device = DeviceDao.getInstance(getActivity(), ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceBySN(devSN);
            // Read with getInt, so an absent value gives 0; the value is sent back unchanged with
            // the confirm event.
            intParam=arguments.getInt("integer_param");
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("Pwd", pwdEdit.getText().toString().trim());
        bundle.putString("IsNewPwd", "IsNewPwd");
        bundle.putInt("integer_param",intParam);
        PlayHelper.postEventWithBundle(PlayerEvent.cloudPwdConfimAction,bundle);
        dismiss();
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        dismiss();
    }

    @Override
    public void onRetry() {
        Intent intent = new Intent();
        intent.putExtra("devSN", devSN);
        intent.setClass(getActivity(), ProviderHub.getDmssCompatibleProvider().getForgetPwdActivity());
        getActivity().startActivityForResult(intent, 161);
    }

    public void setWindowAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = alpha;
        getActivity().getWindow().setAttributes(attributes);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 161) {
            if (data != null) {
                String success = data.getStringExtra("success");
                if ("success".equals(success)) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration covers the fragment's whole lifetime and is undone in onDestroy. initData
        // runs after it, so the click listener and arguments are ready before onCreateView.
        EventBus.getDefault().register(this);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside touches don't close the dialog, and the transparent window background leaves
        // only the layout's own background visible.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.cloud_pwd_dialog_layout, null);
        getDialog().setOnKeyListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resets the host activity's window alpha to fully opaque whenever the dialog closes.
        setWindowAlpha(1f);
        super.onDismiss(dialog);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back closes the dialog and is consumed; other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Only bundles whose IsResult key holds the string IsResult are handled; others are ignored.
     * The progress bar is hidden in either case. Result 112 then closes the dialog through
     * hideLoading, while any other value keeps it open and shows the password error text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BundleHolder bundleHolder) {
        final Bundle bundle = bundleHolder.getBundle();
        if (bundle != null) {
            if ("IsResult".equals(bundle.getString("IsResult"))) {
                progressBar.setVisibility(View.GONE);
                int result = bundle.getInt("result");
                LogHelper.d("blue", "cloud result: " + result, null);
                if (result == 112) {
                    hideLoading();
                } else {
                    errorTip.setText(com.mm.android.mobilecommon.R.string.login_psw_error);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void beforeChanged(EditText editText, CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(EditText editText, CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterChanged(EditText editText, Editable s) {
            // Confirm is enabled only while the field holds at least one character; deleting the
            // last one disables it again.
            if (s.length() == 0) {
                confirmBtn.setEnabled(false);
            } else {
                confirmBtn.setEnabled(true);
            }
        }
    };

    private void initViews(View view) {
        pwdEdit = (ClearPasswordEditText) view.findViewById(com.mm.android.mobilecommon.R.id.pwd_edit);
        progressBar = (ProgressBar) view.findViewById(com.mm.android.mobilecommon.R.id.pwd_progressbar);
        errorTip = (TextView) view.findViewById(com.mm.android.mobilecommon.R.id.cloud_pwd_error_tip);
        // The error tip is shown from the start only when hasInputPwd was passed as true.
        if (hasInputPwd) {
            errorTip.setVisibility(View.VISIBLE);
        } else {
            errorTip.setVisibility(View.GONE);
        }
        confirmBtn = view.findViewById(com.mm.android.mobilecommon.R.id.pwd_confirm_btn);
        confirmBtn.setOnClickListener(clickListener);
        confirmBtn.setEnabled(false);
        cancelBtn = view.findViewById(com.mm.android.mobilecommon.R.id.pwd_cancel_btn);
        cancelBtn.setOnClickListener(clickListener);
        forgetView = (TextView) view.findViewById(com.mm.android.mobilecommon.R.id.cloud_pwd_forget);
        forgetView.setOnClickListener(clickListener);
        // needDeleteForgetPwd removes the link entirely; the check below still sets its enabled
        // state.
        if (needDeleteForgetPwd) {
            forgetView.setVisibility(View.GONE);
        } else {
            forgetView.setVisibility(View.VISIBLE);
        }
        // The link works only for a known device whose isOnline value is the string true. A
        // missing device or any other value disables it and dims it to half opacity.
        if (device == null || !"true".equals(device.getIsOnline())) {
            forgetView.setEnabled(false);
            forgetView.setAlpha(0.5f);
        } else {
            forgetView.setEnabled(true);
            forgetView.setAlpha(1f);
        }
        // 最大长度32位
        // 仅允许字母、数字及部分符号
        final String allowChars = "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*";
        pwdEdit.setNeedEye(true);
        pwdEdit.setCopyAble(true);
        // The pattern is a negated class, so it matches characters other than letters, digits and
        // the listed symbols. WordInputFilter gets it first, and the length filter applies
        // afterwards to what that filter passes.
        InputFilter[] filters = new InputFilter[]{new WordInputFilter(allowChars),
                new InputFilter.LengthFilter(32)};
        pwdEdit.setFilters(filters);
        pwdEdit.setTextChangeListener(textChangeListener);

        // 深色样式
        if (ProviderHub.getDmssCompatibleProvider().isBlackStyle()) {
            // In dark style the root, the divider lines, the prompt text and the password field
            // are recolored in code, overriding the colors from the layout.
            view.findViewById(com.mm.android.mobilecommon.R.id.dialog_root).setBackgroundResource(com.mm.android.mobilecommon.R.drawable.alert_dialog_corner_bg_black);
            TextView mMessageTV = (TextView) view.findViewById(com.mm.android.mobilecommon.R.id.enter_pwd_tips);
            mMessageTV.setTextColor(Color.argb(255, 255, 255, 255));

            view.findViewById(R.id.common_alertdialog_line).setBackgroundColor(Color.argb(255, 64, 78, 94));
            view.findViewById(com.mm.android.mobilecommon.R.id.line_horizontal).setBackgroundColor(Color.argb(255, 64, 78, 94));
            EditText editText = ((ClearPasswordEditText) view.findViewById(com.mm.android.mobilecommon.R.id.pwd_edit));
            editText.setBackgroundColor(Color.argb(255, 34, 42, 51));
            editText.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }
}
