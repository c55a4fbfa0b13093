/*
 * Static tip page for the first smart-config step with only a title bar. The back image pops the
 * fragment back stack, and the more image opens the options popup. initPresenter and initData are
 * empty, so no presenter is ever created for this page.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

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

import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * description: 配网第一步提示页
 */


public class SmartConfigStep1TipFragment extends BaseMvpFragment implements View.OnClickListener {


    /**
     * 初始化
     *
     * @return fragment实例
     */
    public static Fragment newInstance() {
        // Takes no arguments and keeps no state.
        return new SmartConfigStep1TipFragment();
    }

    /**
     * Left empty, so mPresenter stays null and nothing here may call it.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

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
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            // Pops straight off the back stack with no confirmation, unlike the later steps.
            getFragmentManager().popBackStack();
        } else if (id == IdRes.title_right_image) {
            PopWindowFactory popWindowFactory = new PopWindowFactory();
            popWindowFactory.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.smartconfig_step1_tip_phone, container, false);
    }
}
