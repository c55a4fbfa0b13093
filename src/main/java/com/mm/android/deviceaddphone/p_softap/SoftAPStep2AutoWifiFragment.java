/*
 * Screen for the soft-AP step that scans automatically. initPresenter builds a
 * WifiConnectPresenter tied to this view. initData resets that presenter, binds it to the activity
 * and starts the scan, and onDestroy unbinds it again. The presenter reports back through the
 * DeviceNetView callbacks, and each of them passes navigation to DeviceAddNavigator: success,
 * loading, or the next step carrying the DEVICE_NET_INFO_EX it found. showName and showIndex write
 * to views that initView looks up, so they depend on initView having run.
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

import device.setup.contract.DeviceNetView;
import device.setup.contract.ScanPresenter;
import app.adddevice.presenter.WifiConnectPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SoftAPStep2AutoWifiFragment<T extends ScanPresenter> extends BaseMvpFragment<T> implements DeviceNetView, View.OnClickListener {

    /**
     * Written only by showName. It keeps its layout text when showName gets a name that matches
     * none of its checks.
     */
    private TextView deviceTypeText;
    private TextView tipsView;

    public static Fragment newInstance() {
        return new SoftAPStep2AutoWifiFragment();
    }

    /**
     * Answers true exactly while the fragment is visible, that is, added, not hidden and with its
     * view attached to a window. It answers false before the screen is shown and after it is
     * hidden or removed.
     */
    @Override
    public boolean isConnected() {
        if (isVisible()) {
            return true;
        }
        return false;
    }

    @Override
    public void showSuccess() {
        DeviceAddNavigator.goToSuccess(SoftAPStep2AutoWifiFragment.this);
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX info) {
        DeviceAddNavigator.goNextWithNetInfo(SoftAPStep2AutoWifiFragment.this, info);
    }

    @Override
    protected void initData() {
        // Clearing the presenter first means the bind and the scan that follow start from a reset
        // presenter on every initData, not from whatever an earlier pass left behind.
        mPresenter.release();
        mPresenter.bindScan(getActivity());
        mPresenter.startScan();
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked because of generic erasure, so nothing fails here. A narrower
        // T would only fail later, where mPresenter is used as that type.
        mPresenter = (T) new WifiConnectPresenter(this, this.getActivity());
    }

    @Override
    protected void initView(View view) {
        View titliLayout = view.findViewById(IdRes.deivce_soft_ap_step2_autowifi_title);
        TextView centerView = (TextView) titliLayout.findViewById(IdRes.title_center);
        centerView.setText(StringRes.device_add_title);
        ImageView leftView = (ImageView) titliLayout.findViewById(IdRes.title_left_image);
        leftView.setBackgroundResource(DrawableRes.title_manage_back_btn);
        leftView.setOnClickListener(this);
        // The right icon is looked up from the whole view rather than from the title layout, so
        // its id has to be unique in this fragment's layout.
        ImageView rightView = (ImageView) view.findViewById(IdRes.title_right_image);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        rightView.setBackgroundResource(DrawableRes.common_nav_more_selector);
        deviceTypeText = view.findViewById(IdRes.softap_step2_device_type);
        tipsView = view.findViewById(IdRes.ex_tips);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == IdRes.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (vId == IdRes.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            // A fresh factory is created on each tap. The popup gets a null second argument and
            // OPTION3, the same call the other soft-AP screens make.
            factory.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_soft_ap_step2_autowifi_phone, container, false);
    }

    @Override
    public void onDestroy() {
        // Unbinding happens before super.onDestroy. At this point the fragment is still attached,
        // so getActivity() returns the activity that initData bound to.
        mPresenter.unbindScan(getActivity());
        super.onDestroy();
    }

    @Override
    public void showIndex(int stringRes) {
        tipsView.setVisibility(stringRes);
    }

    @Override
    public void showLoading() {
        DeviceAddNavigator.goToLoading(SoftAPStep2AutoWifiFragment.this);
    }

    @Override
    public void showName(String name) {
        // name must not be null, since equals is called on it. "DB" must match exactly, while L26
        // and C26 only need to appear somewhere in the name, so "XL26Y" shows the camera text. A
        // name matching none of the checks leaves the label as it was.
        if(name.equals("DB")) {
            deviceTypeText.setText("Doorbell-xxxxxxxx");
        } else if(name.contains("L26")) {
            deviceTypeText.setText("Camera_xxxxxxxx");
        } else if(name.contains("C26")) {
            deviceTypeText.setText("Camera_xxxxxxxx");
        }
    }
}
