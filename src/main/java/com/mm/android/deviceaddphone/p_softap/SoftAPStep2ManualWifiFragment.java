/*
 * Screen for the manual Wi-Fi step. initPresenter builds a WifiSearchPresenter tied to this view,
 * and initData calls resendCode on it straight away. The user can open the system Wi-Fi settings,
 * and the return from there (request code 99) calls next(). The presenter reports through the
 * NetInfoView callbacks. showNetInfo moves on with the DEVICE_NET_INFO_EX it was given,
 * showWaiting and showNetInfoEmpty open their own screens, and showError acts on the tips view.
 * All navigation goes through DeviceAddNavigator.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.CodeCountdownPresenter;
import device.setup.contract.NetInfoView;
import app.adddevice.presenter.WifiSearchPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;

public class SoftAPStep2ManualWifiFragment<T extends CodeCountdownPresenter> extends BaseMvpFragment<T> implements NetInfoView, View.OnClickListener {

    /**
     * Looked up in initView and used by showError, so that callback depends on initView having run
     * first.
     */
    private TextView tipsView;

    public static Fragment newInstance() {
        return new SoftAPStep2ManualWifiFragment();
    }

    @Override
    protected void initData() {
        // The presenter's resendCode runs as soon as the screen sets up its data, not in response
        // to any tap.
        mPresenter.resendCode();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new WifiSearchPresenter(this, this.getActivity());
    }

    @Override
    protected void initView(View view) {
        View titliLayout = view.findViewById(IdRes.deivce_soft_ap_step2_setwifi_title);
        TextView centerView = (TextView) titliLayout.findViewById(IdRes.title_center);
        centerView.setText(StringRes.device_add_title);
        ImageView leftView = (ImageView) titliLayout.findViewById(IdRes.title_left_image);
        leftView.setBackgroundResource(DrawableRes.title_manage_back_btn);
        leftView.setOnClickListener(this);
        ImageView rightView = (ImageView) view.findViewById(IdRes.title_right_image);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        rightView.setBackgroundResource(DrawableRes.common_nav_more_selector);
        TextView wifiTextView = (TextView) view.findViewById(IdRes.deivce_soft_ap_step2_setwifi_go_wifi_config);
        // setFlags overwrites every paint flag with the underline flag rather than adding the
        // underline to the existing flags.
        wifiTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        wifiTextView.setOnClickListener(this);
        tipsView = (TextView) view.findViewById(IdRes.ex_tips);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 99: returning from the system Wi-Fi settings
        if (requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            // resultCode is ignored, so any return from the Wi-Fi settings advances the presenter,
            // even when the user backs out without changing anything.
            mPresenter.next();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Rapid repeat taps are dropped before any branch. This keeps a double tap from launching
        // the settings activity twice or stacking two popups.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (vId == IdRes.title_left_image) {
            // Back leaves for the start of the add flow, not merely the previous screen.
            DeviceAddNavigator.backToStart(getFragmentManager());
        } else if (vId == IdRes.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            // 99 must stay equal to the code onActivityResult checks, or the return from settings
            // is ignored.
            goToActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 99);
        } else if (vId == IdRes.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_soft_ap_step2_manual_wifi_phone, container, false);
    }

    @Override
    public void showError(int stringRes) {
        tipsView.setVisibility(stringRes);
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX info) {
        DeviceAddNavigator.goNextWithNetInfo(SoftAPStep2ManualWifiFragment.this, info);
    }

    @Override
    public void showWaiting() {
        DeviceAddNavigator.goToLoading(SoftAPStep2ManualWifiFragment.this);
    }

    @Override
    public void showNetInfoEmpty() {
        DeviceAddNavigator.goToNetInfoEmpty(SoftAPStep2ManualWifiFragment.this);
    }
}
