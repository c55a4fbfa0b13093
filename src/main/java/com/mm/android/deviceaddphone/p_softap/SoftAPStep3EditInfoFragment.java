/*
 * Credentials screen of the soft-AP flow. It prefills the user-name field, shows the presenter's
 * username and password, and lets the user continue only once the password field holds text. A
 * DeviceInputPresenter reads the fields back through the NetConfigView getters. When the next
 * button calls next(), the presenter answers with showStatus, which navigates onward. The fragment
 * acts as its own TextWatcher on the password field, switching the next button's enabled state and
 * alpha. Back asks for confirmation in a dialog whose message and exit action depend on the add
 * way stored in DeviceAddHelper.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import device.setup.contract.NetConfigView;
import device.setup.contract.PasswordPresenter;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.DeviceInputPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class SoftAPStep3EditInfoFragment<T extends PasswordPresenter> extends SoftAPBaseFragment<T> implements NetConfigView, View.OnClickListener, TextWatcher {

    /**
     * initData fills it with mPresenter.getUsername(), and getPort returns its trimmed text.
     */
    private TextView snText;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    /**
     * Enabled and fully opaque only while the password field holds any text. Otherwise it is
     * disabled and drawn at alpha 0.5.
     */
    private View nextButton;

    public static Fragment newInstance() {
        return new SoftAPStep3EditInfoFragment();
    }

    @Override
    public void showStatus() {
        DeviceAddNavigator.goToStatus(SoftAPStep3EditInfoFragment.this);
    }

    /**
     * Returns the trimmed text of the user-name field, which initView prefills with "admin".
     */
    @Override
    public String getAddress() {
        return userNameEdit.getText().toString().trim();
    }

    /**
     * Returns the trimmed text of snText, which holds the value initData copied from getUsername
     * unless it has changed since.
     */
    @Override
    public String getPort() {
        return snText.getText().toString().trim();
    }

    /**
     * Returns the trimmed password text. Because of the trim, a password of only spaces reads back
     * as empty here, even though those spaces enabled the next button.
     */
    @Override
    public String getUser() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    protected void initData() {
        // The order matters: disable the button, attach the watcher, then set the password. The
        // setText below then fires afterTextChanged, so a non-empty saved password enables the
        // button at once and an empty one leaves it disabled. This uses nextButton and
        // passwordEdit, so initView must already have run.
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.5f);
        passwordEdit.addTextChangedListener(this);
        snText.setText(mPresenter.getUsername());
        passwordEdit.setText(mPresenter.getPwd());
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceInputPresenter(this);
    }

    @Override
    protected void initView(View view) {
        View titliLayout = view.findViewById(IdRes.deivce_soft_ap_step3_editinfo_title);
        TextView centerView = (TextView) titliLayout.findViewById(IdRes.title_center);
        centerView.setText(StringRes.device_add_title);
        ImageView leftView = (ImageView) titliLayout.findViewById(IdRes.title_left_image);
        leftView.setBackgroundResource(DrawableRes.title_manage_back_btn);
        leftView.setOnClickListener(this);
        ImageView rightView = (ImageView) view.findViewById(IdRes.title_right_image);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        rightView.setBackgroundResource(DrawableRes.common_nav_more_selector);
        snText = (TextView) view.findViewById(IdRes.deivce_soft_ap_step3_editinfo_edit_sn);
        userNameEdit = (ClearPasswordEditText) view.findViewById(IdRes.deivce_soft_ap_step3_editinfo_edit_user_name);
        userNameEdit.setNeedEye(false);
        passwordEdit = (ClearPasswordEditText) view.findViewById(IdRes.deivce_soft_ap_step3_editinfo_edit_password);
        passwordEdit.setNeedEye(true);
        userNameEdit.setText("admin");
        view.findViewById(IdRes.deivce_soft_ap_step3_editinfo_pic_scan).setOnClickListener(this);
        nextButton = view.findViewById(IdRes.deivce_soft_ap_step3_editinfo_next_btn);
        nextButton.setOnClickListener(this);
        // Puts the cursor after the prefilled text: "admin" has length 5, so the selection is set
        // to 5.
        userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
        userNameEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Taps that come too fast after the previous one are dropped, so a double tap cannot open
        // two dialogs or call next() twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (vId == IdRes.title_left_image) {
            // Add type 104 closes the whole activity; any other type returns to the start of the add flow
            if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(StringRes.device_add_exit_net_config);
                builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Finishing the hosting activity drops every screen of the flow at once.
                        getActivity().finish();
                    }
                });

                builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    // The listener is empty, so Cancel adds no behaviour of its own beyond what
                    // the dialog does by itself.
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            } else {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(StringRes.device_add_exit_tips);
                builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Leaves the add flow through the navigator and the fragment manager
                        // rather than finishing the activity.
                        DeviceAddNavigator.exitAddFlow(getFragmentManager());
                    }
                });

                builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            }
        } else if (vId == IdRes.deivce_soft_ap_step3_editinfo_next_btn) {
            // The presenter reads the fields through the getters above. The button is disabled
            // while the password field is empty, so this click only arrives once some password
            // text exists.
            mPresenter.next();
        } else if (vId == IdRes.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_soft_ap_step3_editinfo_phone, container, false);
    }

    @Override
    public void onDestroyView() {
        // Only writes a debug log, and only while an activity is still attached.
        if (getActivity() != null) {
            LogHelper.d("blue", "SoftAPStep3EditInfoFragment clearnetwork", null);
        }
        super.onDestroyView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Tests the untrimmed text, so whitespace counts as input: "" disables the button and " "
        // enables it.
        if (!"".equals(editable.toString())) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.5f);
        }
    }
}
