/*
 * Shows the chosen network's name and takes its password, then asks a WlanPasswordPresenter to
 * connect the device. The view is built once and cached, and the name is filled in only on that
 * first build. It comes from the presenter's access point info, decoded from bytes as UTF-8, when
 * the device info is in access point mode, and from the Wlan info otherwise. Next calls
 * connectWlan, and the presenter answers through showSaved, which goes to the device info step, or
 * through hideKeyboard, which goes to the network-error confirmation step.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.WlanDetailPresenter;
import device.setup.contract.PasswordView;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.WlanPasswordPresenter;
import lib.mobile.common.res.R;

import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;

public class SoftAPStep6EditSSIDFragment<T extends WlanDetailPresenter> extends SoftAPBaseFragment<T> implements PasswordView, View.OnClickListener {

    public static Fragment newInstance() {
        return new SoftAPStep6EditSSIDFragment();
    }

    /**
     * Set only in initData, so it keeps the first name shown for as long as the cached view lives.
     */
    private TextView ssidNameText;

    private ClearPasswordEditText passwordEdit;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        // Reset each time the view is handed out, whether it is new or reused.
        isDestoryView = false;
        // reuse the view built earlier instead of inflating and configuring it again
        if (null != rootView) {
            // Detaches the cached view from its old container first; adding a view that still has
            // a parent throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // The presenter is created first because initData reads it to fill in the network
            // name.
            rootView = pInflater.inflate(R.layout.device_soft_ap_step6_edit_ssid_phone, pContainer, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * An empty override without a super call, so the base class's onViewCreated does not run again
     * on the cached view.
     */
    @Override
    public void onViewCreated(View pV, @Nullable Bundle pSavedInstanceState) {
        // the view is set up once in onCreateView
    }

    @Override
    protected void initView(View pV) {
        View view = pV.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_title);
        ((TextView)view.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ((ImageView)view.findViewById(R.id.title_left_image)).setBackgroundResource(R.drawable.title_manage_back_btn);
        ((ImageView)view.findViewById(R.id.title_left_image)).setOnClickListener(this);
        ((ImageView)view.findViewById(R.id.title_right_image)).setBackgroundResource(R.drawable.common_nav_more_selector);
        ((ImageView)view.findViewById(R.id.title_right_image)).setVisibility(View.VISIBLE);
        ((ImageView)view.findViewById(R.id.title_right_image)).setOnClickListener(this);

        ssidNameText = pV.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_name);
        passwordEdit = pV.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_password);
        // Shows the eye toggle so the user can see the typed password.
        passwordEdit.setNeedEye(true);

        pV.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_next_btn).setOnClickListener(this);
        pV.findViewById(R.id.softap_step6_help).setOnClickListener(this);
        // Gives the password field focus when it is built, so the user can start typing.
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        passwordEdit.requestFocus();
    }

    @Override
    protected void initData() {
        // Access point mode reads the SSID from raw bytes; any other mode uses the Wlan info's
        // string.
        if (DeviceAddHelper.getDeviceInfo().isAccessPointMode()) {
            byte[] nameByte = mPresenter.getAccessPointInfo().szSSID;
            try {
                // UTF-8 support is required on every Java platform, so in practice the catch is
                // not reached; if it were, the name would stay at the layout default.
                String name = new String(nameByte, "UTF-8");
                ssidNameText.setText(name);
            } catch (UnsupportedEncodingException pE) {
                pE.printStackTrace();
            }
        } else if (mPresenter.getWlanInfo() != null){
            ssidNameText.setText(mPresenter.getWlanInfo().getWlanSSID());
        }
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked; the presenter talks back through this fragment as its
        // PasswordView.
        mPresenter = (T) new WlanPasswordPresenter(this);
    }

    @Override
    public String getPwd() {
        // The password is returned exactly as typed, including any leading or trailing spaces.
        return passwordEdit.getText().toString();
    }

    /**
     * Called by the presenter after the network was accepted, and moves on to the device info
     * step.
     */
    @Override
    public void showSaved() {
        DeviceAddNavigator.goToInputInfoStep(this);
    }

    /**
     * Goes to the network-error confirmation step; it does no keyboard work itself.
     */
    @Override
    public void hideKeyboard() {
        DeviceAddNavigator.goToConfirmNetErrorStep(this);
    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if(v.getId() == R.id.title_left_image) {
            // Back returns to the network list without telling the presenter.
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.deivce_soft_ap_step6_edit_ssid_next_btn) {
            // Starts the connection; the presenter gets the password through getPwd.
            mPresenter.connectWlan();
        } else if (v.getId() == R.id.title_right_image) {
            new PopWindowFactory().showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (v.getId() == R.id.softap_step6_help) {
            // Opens the soft AP help page on top of this step.
            DeviceAddNavigator.goToSoftApHelp(this);
        }
    }
}
