/*
 * Backs the soft-AP step 2 screen shown when automatic Wi-Fi joining fails, offering the system
 * Wi-Fi settings, a try-again action and an options popup. Returning from Wi-Fi settings and
 * tapping try-again both call mPresenter.next(), and the presenter reports back through the view
 * callbacks. showLoading opens the loading page, showNetInfo opens the device net-info page for
 * the found device, and showMessage fills in the error text and sample hotspot name for the device
 * type.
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

import device.setup.contract.NetInfoStatusView;
import device.setup.contract.TimerPresenter;
import app.adddevice.presenter.WifiPresenter;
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

public class SoftAPStep2AutoWifiErrorFragment<T extends TimerPresenter> extends SoftAPBaseFragment<T> implements NetInfoStatusView, View.OnClickListener {

    private TextView errorText;
    private TextView deviceTypeText;
    private TextView tryAgainText;

    public static Fragment createFragment() {
        return new SoftAPStep2AutoWifiErrorFragment();
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX device_net_info_ex) {
        // Hands the found device's net info straight to navigation; nothing is stored in this
        // fragment.
        DeviceAddNavigator.goToDeviceNetInfo(this, device_net_info_ex);
    }

    @Override
    public void showTip(String tip) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    protected void initData() {
        mPresenter.release();
    }

    @Override
    protected void initPresenter() {
        // WifiPresenter is given the activity as well as this view; because getActivity is read
        // here, the presenter must be created while the fragment is attached.
        mPresenter = (T) new WifiPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        View view_top = view.findViewById(IdRes.deivce_soft_ap_step2_setwifi_title);
        TextView title_textView = (TextView) view_top.findViewById(IdRes.title_center);
        title_textView.setText(StringRes.device_add_title);
        ImageView imageView = (ImageView) view_top.findViewById(IdRes.title_left_image);
        imageView.setBackgroundResource(DrawableRes.title_manage_back_btn);
        imageView.setOnClickListener(this);

        ImageView rightImage = (ImageView) view.findViewById(IdRes.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(DrawableRes.common_nav_more_selector);

        TextView go_wifi_config = (TextView) view.findViewById(IdRes.deivce_soft_ap_step2_setwifi_go_wifi_config);
        go_wifi_config.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView next = (TextView) view.findViewById(IdRes.deivce_soft_ap_step2_setwifi_wifi_connected_next);
        go_wifi_config.setOnClickListener(this);
        next.setOnClickListener(this);

        deviceTypeText = (TextView) view.findViewById(IdRes.softap_step2_device_type);
        errorText = (TextView) view.findViewById(IdRes.softap_step2_error_txt);
        tryAgainText = (TextView) view.findViewById(IdRes.deivce_soft_ap_step2_try_again);
        tryAgainText.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 99 is the request code passed to goToActivityForResult for the Wi-Fi settings screen;
        // the result code is not checked, so mPresenter.next() runs however the user left
        // settings.
        if (requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            mPresenter.next();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == IdRes.title_left_image) {
            DeviceAddNavigator.backFromSoftAPStep2(getFragmentManager());
        } else if (id == IdRes.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            goToActivityForResult(intent, 99);
        } else if (id == IdRes.deivce_soft_ap_step2_setwifi_wifi_connected_next) {

        } else if (id == IdRes.title_right_image) {
            new PopWindowFactory().showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (id == IdRes.deivce_soft_ap_step2_try_again) {
            mPresenter.next();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike step 1, the view is inflated fresh on each call instead of being cached.
        return inflater.inflate(LayoutRes.device_soft_ap_step2_setwifi_phone, container, false);
    }

    @Override
    public void showLoading() {
        DeviceAddNavigator.goToSoftAPLoading(this);
    }

    @Override
    public void showMessage(String showDeviceType) {
        if (showDeviceType.equals("DB")) {
            errorText.setText(StringRes.add_device_softap_auto_error_tip2);
            deviceTypeText.setText("Doorbell-xxxxxxxx");
        } else if (showDeviceType.contains("L26")) {
            errorText.setText(StringRes.add_device_softap_auto_error_tip1);
            deviceTypeText.setText("Camera_xxxxxxxx");
        } else if (showDeviceType.contains("C26")) {
            errorText.setText(StringRes.add_device_softap_auto_error_tip1);
            deviceTypeText.setText("Camera_xxxxxxxx");
        } else if (showDeviceType.contains("DS")) {
            errorText.setText(StringRes.add_device_softap_auto_error_tip1);
            deviceTypeText.setText("Doorbell-xxxxxxxx");
        }
    }
}
