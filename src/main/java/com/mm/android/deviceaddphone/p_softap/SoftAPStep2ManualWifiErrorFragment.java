/*
 * Retry screen for the soft-AP Wi-Fi step. It offers a retry button, a link to the system Wi-Fi
 * settings, and a back action that restarts the add flow. It creates a WifiGatewayPresenter tied
 * to this view and drives it only through next(), which runs either from the try-again button or
 * when the settings activity returns with request code 99. The presenter answers through
 * showNetworkInfo and showLoading, which both hand off to DeviceAddNavigator. initData is empty,
 * so no presenter work starts until the user acts.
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

import androidx.fragment.app.Fragment;

import device.setup.contract.NetworkConfigView;
import device.setup.contract.StepPresenter;
import app.adddevice.presenter.WifiGatewayPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.UIUtils;

public class SoftAPStep2ManualWifiErrorFragment<T extends StepPresenter> extends SoftAPBaseFragment<T> implements NetworkConfigView, View.OnClickListener {

    public static Fragment newInstance() {
        return new SoftAPStep2ManualWifiErrorFragment();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked under erasure, so a mismatch with a narrower T would only
        // show up where mPresenter is used.
        mPresenter = (T) new WifiGatewayPresenter(this, this.getActivity());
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
        // setFlags replaces the paint's whole flag set with UNDERLINE_TEXT_FLAG alone; it does not
        // add the underline to the flags already set.
        wifiTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        wifiTextView.setOnClickListener(this);
        TextView errorTxtView = view.findViewById(IdRes.softap_step2_error_txt);
        view.findViewById(IdRes.deivce_soft_ap_step2_try_again).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 99: returning from the system Wi-Fi settings
        if (requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            // resultCode is never checked, so any return from request 99 advances the presenter,
            // including the user simply backing out of settings.
            mPresenter.next();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // A tap that lands too soon after the previous one is dropped before any branch runs. This
        // stops a double tap from opening settings twice or calling next() twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int vId = v.getId();
        if (vId == IdRes.title_left_image) {
            // Back jumps to the start of the add flow instead of popping only this screen.
            DeviceAddNavigator.backToStart(getFragmentManager());
        } else if (vId == IdRes.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            // The request code 99 here must match the check in onActivityResult, otherwise
            // returning from settings will not call next().
            goToActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 99);
        } else if (vId == IdRes.deivce_soft_ap_step2_try_again) {
            mPresenter.next();
        } else if (vId == IdRes.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_soft_ap_step2_manual_wifi_error_phone, container, false);
    }

    @Override
    public void showNetworkInfo(DEVICE_NET_INFO_EX info) {
        DeviceAddNavigator.goNextWithNetInfo(SoftAPStep2ManualWifiErrorFragment.this, info);
    }

    @Override
    public void showLoading() {
        DeviceAddNavigator.goToLoading(SoftAPStep2ManualWifiErrorFragment.this);
    }
}
