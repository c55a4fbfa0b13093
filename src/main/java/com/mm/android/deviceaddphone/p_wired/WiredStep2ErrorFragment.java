/*
 * Shows the error page of the wired add flow, with a title bar and two actions. It has no
 * presenter: initData and initPresenter do nothing, and onClick handles every click by view id.
 * Back and try again both pop the fragment back stack. Restart hands the fragment manager to
 * DeviceAddNavigator to begin the wired flow again, and the more button opens the OPTION2 pop-up.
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

import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class WiredStep2ErrorFragment extends BaseMvpFragment implements View.OnClickListener {
    @Override
    protected void initData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.wired_step2_error, container, false);
    }

    @Override
    protected void initPresenter() {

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

        view.findViewById(IdRes.wired_step2_restart).setOnClickListener(this);
        view.findViewById(IdRes.wired_step2_try_again).setOnClickListener(this);
    }

    public static Fragment newInstance() {
        return new WiredStep2ErrorFragment();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes.title_left_image) {
            // Back and try again do the same thing here: each reverses the last back-stack entry.
            getFragmentManager().popBackStack();
        } else if (i == IdRes.wired_step2_restart) {
            // Restart leaves all back-stack handling to DeviceAddNavigator.restartWiredAdd.
            DeviceAddNavigator.restartWiredAdd(getFragmentManager());
        } else if (i == IdRes.wired_step2_try_again) {
            getFragmentManager().popBackStack();
        } else if (i == IdRes.title_right_image) {
            // Each tap builds a new factory for the OPTION2 pop-up, with null as the second
            // argument.
            PopWindowFactory deviceAddPopWindow = new PopWindowFactory();
            deviceAddPopWindow.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION2);
        }
    }
}
