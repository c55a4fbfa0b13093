/*
 * Shows the phone's current Wi-Fi name and collects its password as the first smart-config step.
 * initPresenter builds a WifiConfigPresenter, and initData binds it to the activity and refreshes
 * it. The presenter's results come back through showCode, which fills in the network name, and
 * through showDone, which sends the trimmed name and the raw password on to step 2. The Next
 * button only calls the presenter's next(). The presenter is unbound from the activity when the
 * view is destroyed, and the password field accepts at most 64 UTF-8 bytes.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import device.setup.contract.CodeView;
import device.setup.contract.NavPresenter;
import app.adddevice.presenter.WifiConfigPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;

/**
 * description: 配网第一步
 */

public class SmartConfigStep1Fragment<T extends NavPresenter> extends BaseMvpFragment<T> implements CodeView, View.OnClickListener {

    /**
     * 当前Wi-Fi名称
     */
    private TextView ssidView;
    /**
     * Wi-Fi密码
     */
    private ClearPasswordEditText passwordEdit;
    /**
     * 下一步
     */
    private TextView nextButton;
    /**
     * 明文/密文显示
     */
    private ImageView displayPasswordView;

    /**
     * 初始化
     *
     * @return SmartConfigStep1Fragment fragment实例
     */
    public static Fragment newInstance() {
        // Takes no arguments; the presenter is created later in initPresenter, not here.
        return new SmartConfigStep1Fragment();
    }


    @Override
    public void showCode(String code) {
        // When the fragment is detached there is no activity, so the name is dropped. Otherwise
        // the text is set through runOnUiThread, so the TextView is only touched on the UI thread,
        // whichever thread calls this.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ssidView.setText(code);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // The presenter is bound to the activity before onRefresh, which lets the refresh use it;
        // unbindNav in onDestroyView undoes this.
        mPresenter.bindNav(getActivity());
        mPresenter.onRefresh();
    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked, so T must be a type that WifiConfigPresenter actually satisfies.
        mPresenter = (T) new WifiConfigPresenter(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        // Title bar: the left image goes back, the right one opens the options popup, and both
        // clicks go to onClick.
        ImageView leftImage = (ImageView) view.findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(IdRes.title_center);
        title.setText(StringRes.device_add_title);
        ImageView rightImage = (ImageView) view.findViewById(IdRes.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(DrawableRes.common_nav_more_selector);

        ssidView = (TextView) view.findViewById(IdRes.ssid);
        nextButton = (TextView) view.findViewById(IdRes.next);
        nextButton.setOnClickListener(this);
        displayPasswordView = (ImageView) view.findViewById(IdRes.display_password);
        displayPasswordView.setOnClickListener(this);
        passwordEdit = (ClearPasswordEditText) view.findViewById(IdRes.wifi_pwd);
        // Caps the password by byte length rather than by character count, so multi-byte
        // characters use up more of the limit.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole insertion is accepted or rejected, never cut short. The limit is 64,
                // counting the kept text plus the new text, both in UTF-8 bytes. Example:
                // dest "é" (2 bytes) plus 63 pasted ASCII chars is 65, so the paste is dropped.
                try {
                    // Bytes of the text that stays once the range dstart..dend is replaced, so a
                    // replacement is not counted twice.
                    int destLen = (dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString()).getBytes("utf-8").length;
                    int sourceLen = source.subSequence(start, end).toString().getBytes("utf-8").length;
                    // A total of exactly 64 bytes is still accepted.
                    if (destLen + sourceLen > 64) {
                        return "";
                    } else {
                        return source;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Reached only when UTF-8 encoding fails, and then the insertion is rejected.
                return "";
            }
        };

        // setFilters replaces every filter already on the field, so this byte cap is the only one
        // left.
        passwordEdit.setFilters(new InputFilter[]{inputFilter});
        passwordEdit.setNeedEye(true);
        view.findViewById(IdRes.smartconfig_step1_go_set_wifi).setOnClickListener(this);
        view.findViewById(IdRes.smartconfig_step1_help).setOnClickListener(this);
    }

    @Override
    public void showDone() {
        // The name is trimmed but the password is passed unchanged, so spaces around the password
        // still count.
        String ssid = ssidView.getText().toString().trim();
        String ssidPwd = passwordEdit.getText().toString();
        DeviceAddNavigator.navigateToSmartConfigStep2(this, ssid, ssidPwd);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.title_left_image) {
            DeviceAddNavigator.navigateBack(getFragmentManager());
        } else if (id == IdRes.title_right_image) {
            PopWindowFactory popWindowFactory = new PopWindowFactory();
            popWindowFactory.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        } else if (id == IdRes.next) {
            mPresenter.next();
        } else if (id == IdRes.display_password) {
            // Changing the transformation method can move the caret, so its position is saved here
            // and put back after the switch.
            int selectionStart = passwordEdit.getSelectionStart();
            // The icon's selected state records whether the password is currently shown in plain
            // text.
            if (displayPasswordView.isSelected()) {
                displayPasswordView.setSelected(false);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                displayPasswordView.setSelected(true);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            Editable editable = passwordEdit.getText();
            Selection.setSelection(editable, selectionStart);
        } else if (id == IdRes.smartconfig_step1_go_set_wifi) {
            // Opens the system Wi-Fi settings screen so the user can join a different network.
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivityForResult(intent, 99);
        } else if (id == IdRes.smartconfig_step1_help) {
            DeviceAddNavigator.navigateToHelp(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.smartconfig_step1_phone, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unbinds before super so the presenter drops the activity while the view still exists.
        mPresenter.unbindNav(getActivity());
        super.onDestroyView();
    }
}
