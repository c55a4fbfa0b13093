/*
 * Drives the first screen of the wired add flow. It builds a title bar with back and more buttons,
 * a next button and a device illustration, and on first use it lays a guide pop-up over the screen
 * just under the title bar. initView must run before showPowerTipOnFirstRun and showName, because
 * both read the image fields it assigns. showName picks the illustration and its size from a type
 * string, taking the first branch whose test matches. Back either finishes the activity or steps
 * back through DeviceAddNavigator, depending on the add way. Next moves on to step 2 only when the
 * presenter's availability check passes.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.AvailabilityPresenter;
import device.setup.contract.NameView;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.WifiCheckPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

public class WiredStep1PowerTipFragment<T extends AvailabilityPresenter> extends BaseMvpFragment<T> implements NameView, View.OnClickListener
{
    /**
     * Assigned in initView. The guide pop-up is posted on this view and takes its top margin from
     * its bottom edge, so it must be set before showPowerTipOnFirstRun runs.
     */
    private ImageView titleRightImage;
    /**
     * Assigned in initView and later resized and restyled by showName, so showName must not run
     * before initView.
     */
    private ImageView hotspotImage;

    // Shows the guide pop-up below the title bar until it is dismissed for the first time
    private void showPowerTipOnFirstRun()
    {

        // Nothing is shown once the stored first-time flag is false. The dismiss listener below is
        // the only place in this code that clears the flag.
        if (DssConfigPreferencesUtils.getInstance(mContext).getFirstTimeConfigNetwork())
        {
            // The 100 ms delay runs the pop-up code later on the UI thread, so getBottom() below
            // reads the title image's laid-out position rather than its value before layout.
            titleRightImage.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The dimmed background covers the whole window.
                    final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    final View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.config_guide_pop, null);
                    popupWindow.setContentView(view);
                    View rootView = view.findViewById(IdRes.pop_add_root_view);
                    // The cast needs pop_add_root_view to sit directly inside a LinearLayout in
                    // config_guide_pop; any other parent type throws ClassCastException.
                    LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                    int bottom = titleRightImage.getBottom();
                    // The pop-up fills the window from its top-left corner, so the top margin
                    // alone drops the guide to just under the title image. For example, with a
                    // bottom of 144 px and a 72 px status bar, the top margin is 216 px when
                    // OSHelper's device check is true and 144 px otherwise. The right margin is 10
                    // dp converted to pixels.
                    rootParams.setMargins(0, (OSHelper.isHUAWEIGRATL00() ? bottom + UIUtils.getStatusBarHeight(mContext) : bottom), UIUtils.dp2px(mContext, 10f), 0);
                    rootView.setLayoutParams(rootParams);
                    popupWindow.setAnimationStyle(0);
                    // 0x80000000 is black at alpha 128 of 255, which gives the half-transparent
                    // dim behind the guide.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
                    // With outside touches off, the click listener on the root view below is the
                    // way this code closes the pop-up.
                    popupWindow.setOutsideTouchable(false);
                    view.findViewById(IdRes.pop_add_root_view).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            popupWindow.dismiss();
                        }
                    });
                    // Every dismissal clears the first-time flag, however it happens. The guide
                    // therefore comes back on a later visit only if it was never dismissed.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeConfigNetwork(false);
                        }
                    });
                    // NO_GRAVITY at 0, 0 pins the full-window pop-up to the top-left, so the
                    // margins set above do all the positioning.
                    popupWindow.showAtLocation(titleRightImage, Gravity.NO_GRAVITY, 0, 0);

                }
            }, 100);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutRes.wired_step1_power_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated. It reads titleRightImage, which initView must
        // already have set.
        showPowerTipOnFirstRun();

    }


    @Override
    public void showName(String name)
    {
        LogUtil.d("jsmith", "WiredStep1PowerTipFragment showDeviceType:" + name);
        // A null or empty name returns early and leaves the illustration as the layout defined it.
        if (TextUtils.isEmpty(name))
            return;
        // Branches are tested top to bottom and the first match wins. Only this branch needs an
        // exact match; the rest test substrings. So "DB11" skips this branch and is tested against
        // the later ones, and a name containing both "DS" and PREFIX_L26 gets the DS image.
        if (name.equals("DB"))
        {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            // Sizes are given in dp and converted to pixels for the current display. Each branch
            // overwrites both width and height on the existing LinearLayout params before swapping
            // the background.
            params.width = DisplayUtil.dip2px(getActivity(), 210f);
            params.height = DisplayUtil.dip2px(getActivity(), 160f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_db11_n);
        }
        else if (name.contains("DS") || name.contains(DeviceAddHelper.BELL_RING_TYPE))
        {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 240f);
            params.height = DisplayUtil.dip2px(getActivity(), 160f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_ds11_n);
        }
        else if (name.contains(DeviceAddHelper.PREFIX_L26))
        {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 190f);
            params.height = DisplayUtil.dip2px(getActivity(), 157f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.l26_light_loading);
        }
        else if (name.contains(DeviceAddHelper.PREFIX_C26))
        {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 157f);
            params.height = DisplayUtil.dip2px(getActivity(), 124f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.c26_light_loading);
            // The cast needs c26_light_loading to be an animation drawable. Stopping first makes
            // start() begin again from the first frame even if the animation was already running.
            AnimationDrawable animationDrawable = (AnimationDrawable) hotspotImage.getBackground();
            animationDrawable.stop();
            animationDrawable.start();
        }
        else if (name.contains(DeviceAddHelper.IVSS_TYPE))
        {

            // The IVSS_TYPE, NVR_DEVICES_TYPE and DVR_XVR_DEVICES_TYPE branches all use the same
            // power_supply_n_xvr image at 375 by 285 dp.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375f);
            params.height = DisplayUtil.dip2px(getActivity(), 285f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
        }
        else if (name.contains(DeviceAddHelper.WIRELESS_CAMERA_TYPE))
        {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375f);
            params.height = DisplayUtil.dip2px(getActivity(), 285f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_generalipc_wireless_n);
        }
        else if (name.contains(DeviceAddHelper.WIRED_CAMERA_TYPE))
        {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375f);
            params.height = DisplayUtil.dip2px(getActivity(), 285f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_generalipc_wired_n);
        }
        else if (name.contains(DeviceAddHelper.NVR_DEVICES_TYPE))
        {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375f);
            params.height = DisplayUtil.dip2px(getActivity(), 285f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
        }
        else if (name.contains(DeviceAddHelper.DVR_XVR_DEVICES_TYPE))
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375f);
            params.height = DisplayUtil.dip2px(getActivity(), 285f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
        }
        else if (name.contains(DeviceAddHelper.DOOR_DEVICES_TYPE))
        {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375f);
            params.height = DisplayUtil.dip2px(getActivity(), 285f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_vto);
        }
        else if (name.contains(DeviceAddHelper.DOORBELL_TYPE))
        {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375f);
            params.height = DisplayUtil.dip2px(getActivity(), 285f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_alarmstation);
        }
        else if (name.contains(DeviceAddHelper.ALARM_HOST_TYPE))
        {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375f);
            params.height = DisplayUtil.dip2px(getActivity(), 285f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_alarmcp);
        }
        else if (name.contains(DeviceAddHelper.ALARM_BOX_TYPE))
        {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375f);
            params.height = DisplayUtil.dip2px(getActivity(), 285f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_alarmstation);
        }
        else if (name.contains(DeviceAddHelper.DOOR_ACCESS_TYPE))
        {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            // Door access is the only branch here that narrows the width to 350 dp; it keeps the
            // 285 dp height.
            params.width = DisplayUtil.dip2px(getActivity(), 350f);
            params.height = DisplayUtil.dip2px(getActivity(), 285f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_access);
        }
        else
        {
            // Any name that none of the tests above matches gets the power_supply_n_wiredipc image
            // at 375 by 285 dp.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375f);
            params.height = DisplayUtil.dip2px(getActivity(), 285f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_wiredipc);
        }
    }

    @Override
    protected void initData()
    {
        mPresenter.release();
    }

    @Override
    protected void initPresenter()
    {

        // This cast is unchecked, so WifiCheckPresenter must satisfy the T actually in use. The
        // presenter is built with this fragment as its view.
        mPresenter = (T) new WifiCheckPresenter(this);
    }

    @Override
    protected void initView(View view)
    {

        ((TextView) view.findViewById(IdRes.title_center)).setText(StringRes.device_add_title);
        // The back, more and next buttons all send their clicks to onClick, which tells them apart
        // by view id.
        ImageView titleLeftImage = (ImageView) view.findViewById(IdRes.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back);
        titleRightImage = (ImageView) view.findViewById(IdRes.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setBackgroundResource(DrawableRes.common_nav_more_selector);
        view.findViewById(IdRes.wired_step1_next).setOnClickListener(this);


        hotspotImage = view.findViewById(IdRes.wifi_step1_hotspot);
    }

    public static Fragment newInstance()
    {
        // Created with a raw type, so the presenter type is fixed only by initPresenter.
        return new WiredStep1PowerTipFragment();
    }

    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        if (i == IdRes.title_left_image)
        {

            // Entry type 104 closes the whole activity instead of going back a step
            if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104)
            {
                getActivity().finish();
            }
            else
            {
                DeviceAddNavigator.backFromWiredStep1(getFragmentManager());
            }
        }
        else if (i == IdRes.wired_step1_next)
        {
            // checkAvailable receives the activity. When it returns false the screen stays where
            // it is and no navigation happens.
            if (mPresenter.checkAvailable(getActivity()))
            {
                DeviceAddNavigator.goToWiredStep2(this);
            }
        }
        else if (i == IdRes.title_right_image)
        {

            // Each tap builds a new factory and asks it for the OPTION2 pop-up, passing null as
            // the second argument.
            PopWindowFactory deviceAddPopWindow = new PopWindowFactory();
            deviceAddPopWindow.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION2);
        }
    }
}
