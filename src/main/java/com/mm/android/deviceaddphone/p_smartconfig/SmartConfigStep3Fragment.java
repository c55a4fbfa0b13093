/*
 * Final waiting screen where a DeviceSearchPresenter2 reports whether the device was found.
 * isEnabled follows the fragment's visibility, and showNetInfo and hideNetInfo act only while it
 * is visible. A find opens the net-info page. A miss either finishes the activity with result 301
 * when the add way is 104, or opens the error page. Back always asks for confirmation first, and
 * only the non-104 dialog is kept so that showError can dismiss it.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import device.setup.contract.NetInfoListView;
import device.setup.contract.RefreshPresenter;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.DeviceSearchPresenter2;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * description: 配网第三步、等待添加界面
 */

public class SmartConfigStep3Fragment<T extends RefreshPresenter> extends BaseMvpFragment<T> implements NetInfoListView, View.OnClickListener {


    /**
     * 提示是否退出
     */
    private CommonAlertDialog exitDialog;

    /**
     * 初始化
     *
     * @return fragment实例
     */
    public static Fragment newInstance() {
        // Takes no arguments; the presenter is created in initPresenter.
        return new SmartConfigStep3Fragment();
    }

    @Override
    public boolean isEnabled() {
        // Tying this to isVisible() means the presenter sees this view as disabled whenever the
        // fragment is hidden or detached.
        return isVisible();
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX info) {
        // While the fragment is not visible the result is ignored, so navigation never starts from
        // a hidden page.
        if (isVisible()) {
            DeviceAddNavigator.navigateToNetInfo(this, info);
        }
    }

    @Override
    public void hideNetInfo() {
        if (isVisible()) {
            // Add way 104 finishes the activity itself rather than showing the error page;
            // loadData runs before setResult and finish.
            if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
                mPresenter.loadData();
                getActivity().setResult(301);
                getActivity().finish();
            } else {
                DeviceAddNavigator.navigateToError(this);
            }
        }
    }

    @Override
    protected void initData() {
        // Setup here is only a cancelRefresh call on the presenter.
        mPresenter.cancelRefresh();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceSearchPresenter2(this);
    }

    @Override
    protected void initView(View view) {
        ImageView leftImage = (ImageView) view.findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(IdRes.title_center);
        title.setText(StringRes.device_add_title);
        ImageView rightImage = (ImageView) view.findViewById(IdRes.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(DrawableRes.common_nav_more_selector);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.title_left_image) {
            // Both branches show a confirm dialog, but they differ in message and exit action: 104
            // finishes the activity, the other exits the device-add flow through the navigator.
            if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(StringRes.device_add_exit_net_config);
                builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().finish();
                    }
                });
                builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            } else {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(StringRes.device_add_exit_tips);
                builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        DeviceAddNavigator.exitDeviceAdd(getFragmentManager());
                    }
                });
                builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                // Only this dialog is stored; the 104 dialog above is not, so showError cannot
                // dismiss it.
                exitDialog = builder.show();
            }
        } else if (id == IdRes.title_right_image) {
            PopWindowFactory popWindowFactory = new PopWindowFactory();
            popWindowFactory.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.smartconfig_step3_phone, container, false);
    }

    @Override
    public void showError() {
        // exitDialog stays null until the non-104 dialog has been shown once, hence the null
        // check.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }
}
