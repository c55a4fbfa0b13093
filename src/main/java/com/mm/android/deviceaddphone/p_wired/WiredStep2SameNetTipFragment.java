/*
 * Shows the wired flow's same-network tip page and turns presenter callbacks into navigation. Next
 * only calls saveEdit on the DeviceInitPresenter made in initPresenter; the three DeviceInfoView
 * callbacks choose where to go. showHeader opens the wired error page, and showDeviceInfo opens
 * the device network info page with the info it receives. hideHeader either goes on to completion
 * or, for add way 104, cancels the edit and hands result 301 back to the calling activity. Tearing
 * down the view calls loadEdit on the presenter before the base class runs.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.DeviceInfoView;
import device.setup.contract.EditPresenter;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.DeviceInitPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class WiredStep2SameNetTipFragment<T extends EditPresenter> extends BaseMvpFragment<T> implements DeviceInfoView, View.OnClickListener {
    @Override
    public void showHeader() {
        DeviceAddNavigator.goToWiredErrorPage(this);
    }

    @Override
    public void showDeviceInfo(DEVICE_NET_INFO_EX deviceInfo) {
        DeviceAddNavigator.goToDeviceNetInfo(this, deviceInfo);
    }

    @Override
    public void hideHeader() {
        // Entry type 104 returns result 301 to the caller instead of navigating on
        if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
            // cancelEdit is called before setResult and finish, while the activity is still
            // present.
            mPresenter.cancelEdit();
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            DeviceAddNavigator.goToAddComplete(this);
        }
    }

    @Override
    protected void initData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.wired_step2_same_net_tip, container, false);
    }

    @Override
    protected void initPresenter() {
        // This cast is unchecked, so DeviceInitPresenter must satisfy the T actually in use. It
        // receives this fragment as its DeviceInfoView.
        mPresenter = (T) new DeviceInitPresenter(this);
    }

    @Override
    protected void initView(View view) {

        ((TextView) view.findViewById(IdRes.title_center)).setText(StringRes.device_add_title);
        ImageView titleLeftImage = (ImageView) view.findViewById(IdRes.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back);
        ImageView titleRightImage = (ImageView) view.findViewById(IdRes.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setBackgroundResource(DrawableRes.common_nav_more_selector);

        view.findViewById(IdRes.wired_step2_next).setOnClickListener(this);
    }

    public static Fragment newInstance() {
        // Created with a raw type, so the presenter type is fixed only by initPresenter.
        return new WiredStep2SameNetTipFragment();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (i == IdRes.wired_step2_next) {
            // Next does not navigate by itself; moving on happens only through the DeviceInfoView
            // callbacks above.
            mPresenter.saveEdit();
        } else if (i == IdRes.title_right_image) {
            PopWindowFactory deviceAddPopWindow = new PopWindowFactory();
            deviceAddPopWindow.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION2);
        }
    }

    @Override
    public void onDestroyView() {
        // loadEdit runs before super.onDestroyView, while the view and the presenter are still in
        // place. It runs on every view teardown, including a back press.
        mPresenter.loadEdit();
        super.onDestroyView();
    }
}
