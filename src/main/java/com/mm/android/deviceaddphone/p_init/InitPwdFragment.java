/*
 * Collects a password, plus a contact value, to initialize a device and submits them through a
 * DeviceInitPresenter2. newInstance stores the device's network info in the arguments.
 * initPresenter creates the presenter and calls connect, then initData hands it those arguments.
 * The password field goes through a WordInputFilter and is capped at 32 characters, and a strength
 * bar is shown only while that field has focus. The presenter reports back through showName,
 * showPasswordError or hideDialog. The back button asks for confirmation before leaving, and what
 * leaving means depends on the add way.
 */
package com.mm.android.deviceaddphone.p_init;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.LoginPresenter;
import device.setup.contract.LoginView;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.DeviceInitPresenter2;
import app.deviceadd.base.res.R;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;

public class InitPwdFragment<T extends LoginPresenter> extends BaseMvpFragment<T> implements LoginView, View.OnClickListener {

    /**
     * Hidden until the password field gains focus.
     */
    private PwdStrengthBar strengthBar;
    private TextView sureButton;
    /**
     * Contact entry. It turns into an 11-character phone field unless showPosition receives 1.
     */
    private ClearPasswordEditText contactEditText;
    private ClearPasswordEditText passwordEditText;

    public static Fragment newInstance(DEVICE_NET_INFO_EX devicNetInfo) {
        Fragment f = new InitPwdFragment<>();
        Bundle b = new Bundle();
        b.putSerializable("devicNetInfo", devicNetInfo);
        f.setArguments(b);
        return f;
    }

    @Override
    public void showName(String deviceName) {
        // Moves to the next page, carrying the device name with it.
        DeviceAddNavigator.goToNextPageWithName(this, deviceName);
    }

    @Override
    public void showPosition(int position) {
        // Any position other than 1, for example 0 or 2, switches the contact to phone input
        // limited to 11 characters. Position 1 keeps the layout's settings. Setting the filters
        // replaces any filters set earlier.
        if (position != 1) {
            contactEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            contactEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        }
    }

    @Override
    public String getPwd() {
        // Returns the password text exactly as typed in the field.
        return passwordEditText.getText().toString();
    }

    @Override
    public void hideDialog() {
        // With add way 104 the presenter logs out and the activity closes with result 301.
        // Otherwise the flow moves to the next page.
        if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
            mPresenter.logout();
            getActivity().setResult(301);
            getActivity().finish();
        }else {
            DeviceAddNavigator.goToNextPage(this);
        }
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceInitPresenter2<>(this, getActivity());
        // connect runs as soon as the presenter exists, which is before initData has handed it the
        // arguments.
        mPresenter.connect();
    }

    @Override
    protected void initView(View view) {
        setupTitleBar(view);
        contactEditText = view.findViewById(R.id.device_init_contact);
        sureButton = view.findViewById(R.id.device_init_sure);
        passwordEditText = view.findViewById(R.id.device_init_password);
        passwordEditText.setNeedEye(true);
        strengthBar = view.findViewById(R.id.device_new_pwd_strength);
        sureButton.setOnClickListener(this);
        // The filters are applied in array order: the WordInputFilter with a space, then the
        // 32-character cap. Longer typed or pasted text is cut at 32.
        passwordEditText.setFilters(new InputFilter[] { new WordInputFilter(" "),
                new InputFilter.LengthFilter(32) });
        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is re-rated after every edit, so typing, deleting and pasting all
                // refresh the bar.
                strengthBar.updateBar(StringHelper.getPwdStrength(s.toString()));
            }
        });

        passwordEditText
                .setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {

                    @Override
                    public void onClearPasswordEditTextFocusChange(
                            View view, boolean hasFocus) {
                        // The bar follows focus: it is visible while the password field is focused
                        // and gone otherwise.
                        if (hasFocus) {
                            strengthBar.setVisibility(View.VISIBLE);
                        } else {
                            strengthBar.setVisibility(View.GONE);
                        }
                    }
                });
        // Starts hidden until the focus listener above reports focus.
        strengthBar.setVisibility(View.GONE);
        passwordEditText.setFocusable(true);
        passwordEditText.setFocusableInTouchMode(true);
        // The field is made focusable and given focus so the password field is active when the
        // page opens.
        passwordEditText.requestFocus();
    }

    @Override
    public void showPasswordError() {
        // Shown when the presenter reports a bad password; opens the password error page.
        DeviceAddNavigator.goToPasswordErrorPage(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the last one are dropped, so a double tap cannot send
        // login twice.
        if (UIUtils.isFastDoubleClick())
            return;

        int viewId = v.getId();
        if (viewId == R.id.device_init_sure) {
            // Sends the raw password and contact text. This page does no checking of its own on
            // either value.
            mPresenter.login(passwordEditText.getText().toString(), contactEditText.getText().toString());

        } else if (viewId == R.id.title_left_image) {
            // With add way 104, confirming exits the whole activity. Otherwise it returns to the
            // start of the add flow. In both dialogs the cancel handler is empty.
            if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
                CommonAlertDialog.Builder mBuilder = new CommonAlertDialog.Builder(getActivity());
                mBuilder.setMessage(R.string.device_add_exit_net_config);
                mBuilder.setPositiveButton(R.string.device_add_exit_confirm,
                        new CommonAlertDialog.OnClickListener() {

                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                getActivity().finish();
                            }
                        });
                mBuilder.setNegativeButton(R.string.common_cancel,
                        new CommonAlertDialog.OnClickListener() {

                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                            }
                        });
                mBuilder.show();
            }else {
                CommonAlertDialog.Builder mBuilder = new CommonAlertDialog.Builder(getActivity());
                mBuilder.setMessage(R.string.device_add_exit_tips);
                mBuilder.setPositiveButton(R.string.device_add_exit_confirm,
                        new CommonAlertDialog.OnClickListener() {

                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                DeviceAddNavigator.backToAddStart(getFragmentManager());
                            }
                        });
                mBuilder.setNegativeButton(R.string.common_cancel,
                        new CommonAlertDialog.OnClickListener() {

                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                            }
                        });
                mBuilder.show();
            }
        }
    }

    /**
     * The back button opens the exit-confirmation dialog handled in onClick.
     */
    private void setupTitleBar(View contentView){
        ImageView backBtn = contentView.findViewById(R.id.title_left_image);
        backBtn.setOnClickListener(this);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        TextView title = contentView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater Inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, which the fragment system does itself.
        return Inflater.inflate(R.layout.device_init_layout_phone, viewGroup, false);
    }

    @Override
    public String getUsername() {
        // Returns the contact text, the same value passed as login's second argument.
        return contactEditText.getText().toString();
    }
}
