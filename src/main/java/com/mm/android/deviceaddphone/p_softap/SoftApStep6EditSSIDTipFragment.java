/*
 * Shows a static tip screen in the SoftAP add flow, with a title bar and no presenter or data
 * loading. The back button pops the fragment back stack, and the more button opens the OPTION1
 * popup window.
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

import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;

/**
 * This class extends the raw SoftAPBaseFragment type. No presenter is created, so mPresenter stays
 * unset, and nothing here reads it.
 */
public class SoftApStep6EditSSIDTipFragment extends SoftAPBaseFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new SoftApStep6EditSSIDTipFragment();
    }

    @Override
    protected void initView(View view) {
        ImageView leftBtn = view.findViewById(IdRes.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes.title_btn_back);
        leftBtn.setOnClickListener(this);

        TextView titleText = view.findViewById(IdRes.title_center);
        titleText.setText(StringRes.device_add_title);

        ImageView rightImage = view.findViewById(IdRes.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(DrawableRes.common_nav_more_selector);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            // Back pops the top back-stack entry at once, with no confirmation dialog, unlike the
            // step 7 screen.
            getFragmentManager().popBackStack();
        } else if (id == IdRes.title_right_image) {
            // There is no fast-double-click guard here, so two quick taps can open the popup
            // twice.
            new PopWindowFactory().showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.softap_step6_edit_ssid_tip_phone, container, false);
    }
}
