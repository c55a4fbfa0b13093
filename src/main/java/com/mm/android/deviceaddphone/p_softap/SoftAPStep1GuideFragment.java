/*
 * Drives the first soft-AP setup screen: it picks a device illustration and tips for the current
 * device type, shows a one-time guide overlay, and decides whether the next step is automatic or
 * manual hotspot connection. onCreateView builds the view once and caches it, creating the
 * presenter before initView and initData run. The presenter hands the device type back through
 * showError, which resizes and swaps the hotspot image. Tapping next may prompt for location and,
 * on API 23, write-settings permission, then routes through DeviceAddNavigator using the
 * presenter's isReady answer and the SDK level.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.Manifest;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.ErrorTextView;
import device.setup.contract.ReadyPresenter;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.DeviceTypePresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SoftAPStep1GuideFragment<T extends ReadyPresenter> extends SoftAPBaseFragment<T> implements ErrorTextView, View.OnClickListener {

    /**
     * These views are looked up once in initView and kept so showError and the guide popup can
     * change them later; rootView holds the inflated layout across view recreations.
     */
    private ImageView hotspotImage;
    private TextView tip1Text;
    private TextView tip2Text;
    private ImageView rightImage;
    private TextView instructionText;
    private View rootView;

    /**
     * Shows a full-window dimmed guide overlay only while the first-time-config flag in
     * DssConfigPreferencesUtils is still set; dismissing the overlay clears that flag, so later
     * calls do nothing.
     */
    private void showGuidePopup() {
        if (DssConfigPreferencesUtils.getInstance(mContext).getFirstTimeConfigNetwork()) {
            // The overlay is built inside a runnable posted to rightImage with a 100 ms delay, so
            // the anchor's position is read when the runnable runs, not when this method is
            // called.
            rightImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dimmed overlay covers the whole window.
                    final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    final View inflate = LayoutInflater.from(getActivity()).inflate(LayoutRes.config_guide_pop, null);
                    popupWindow.setContentView(inflate);
                    View rootView = (View) inflate.findViewById(IdRes.pop_add_root_view);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                    // The guide's root is pushed down to the bottom edge of the title's right
                    // image, measured in that image's parent coordinates, and kept 10 dp from the
                    // right edge.
                    int top = rightImage.getBottom();

                    // On devices matched by this OSHelper model check, the status bar height is
                    // added to the top offset.
                    if (OSHelper.isHUAWEIGRATL00()) {
                        top += UIUtils.getStatusBarHeight(mContext);
                    }

                    layoutParams.setMargins(0, top, UIUtils.dp2px(mContext, 10), 0);
                    rootView.setLayoutParams(layoutParams);
                    popupWindow.setAnimationStyle(0);
                    // Integer.MIN_VALUE used as an ARGB color sets only the top alpha bit, giving
                    // a roughly half-transparent black dim behind the guide.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
                    popupWindow.setOutsideTouchable(false);
                    // Tapping the guide's root view is how the overlay gets closed here, since
                    // outside touches are turned off.
                    inflate.findViewById(IdRes.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The flag is cleared only in the dismiss listener, so it stays set
                            // until the overlay has actually been dismissed.
                            DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeConfigNetwork(false);
                        }
                    });
                    // Gravity 0 with a 0,0 offset places the match-parent window at the top-left
                    // of rightImage's window, covering it.
                    popupWindow.showAtLocation(rightImage, 0, 0, 0);

                }
            }, 100);

        }
    }

    /**
     * Returns a bare instance; its presenter and views are created later in onCreateView.
     */
    public static Fragment createFragment() {
        return new SoftAPStep1GuideFragment();
    }

    /**
     * Chooses the auto or manual hotspot connect page. On API 23 only, it asks for WRITE_SETTINGS:
     * granted goes to auto connect, denied to manual. Otherwise API 29 and above go manual and
     * everything lower goes auto; for example API 28 goes auto and API 29 goes manual. onClose and
     * onFinish are empty, so closing the prompt navigates nowhere.
     */
    private void requestWritePermission() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.WRITE_SETTINGS, new PermissionCallback() {
                @Override
                public void onClose() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onDeny(String permission, int position) {
                    DeviceAddNavigator.goToSoftAPManualConnect(SoftAPStep1GuideFragment.this);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    DeviceAddNavigator.goToSoftAPAutoConnect(SoftAPStep1GuideFragment.this);
                }
            });
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DeviceAddNavigator.goToSoftAPManualConnect(this);
            } else {
                DeviceAddNavigator.goToSoftAPAutoConnect(this);
            }
        }
    }

    @Override
    protected void initData() {
        // Runs last in onCreateView, after the presenter and views exist, since it calls into
        // mPresenter.
        mPresenter.release();
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast to T relies on DeviceTypePresenter fitting the ReadyPresenter bound;
        // this must run before initData uses mPresenter.
        mPresenter = (T) new DeviceTypePresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        View view_top = view.findViewById(IdRes.deivce_soft_ap_step_prepare_title);
        TextView title_text = (TextView) view_top.findViewById(IdRes.title_center);
        title_text.setText(StringRes.device_add_title);
        ImageView imageView = (ImageView) view_top.findViewById(IdRes.title_left_image);
        imageView.setBackgroundResource(DrawableRes.title_manage_back_btn);
        imageView.setOnClickListener(this);

        // The right-hand title image is made visible here, opens the options popup from onClick,
        // and is the anchor for the guide overlay.
        rightImage = (ImageView) view.findViewById(IdRes.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(DrawableRes.common_nav_more_selector);

        TextView next_textView = (TextView) view.findViewById(IdRes.deivce_soft_ap_step_prepare_next);
        next_textView.setOnClickListener(this);

        hotspotImage = (ImageView) view.findViewById(IdRes.softap_step1_hotspot);

        tip1Text = (TextView) view.findViewById(IdRes.softap_step1_tip1);
        tip2Text = (TextView) view.findViewById(IdRes.softap_step1_tip2);
        // instructionText only gets a click listener in the DS or bell-ring branch of showError,
        // so its case in onClick is reachable only for those types.
        instructionText = (TextView) view.findViewById(IdRes.device_soft_ap_step_prepare_instruction);
    }

    @Override
    public void showError(String showDeviceType) {
        LogHelper.d("jdoe", "updateHotSpot showDeviceType:" + showDeviceType, null);
        if (!TextUtils.isEmpty(showDeviceType)) {
            if (showDeviceType.equals("DB")) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 210);
                params.height = DisplayUtil.dip2px(getActivity(), 160);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_db11_n);

                // Only the DB, L26, C26 and DS or bell-ring branches change tip text; the other
                // branches keep whatever text the layout set.
                tip1Text.setText(StringRes.add_device_db_softap_tip1);
                tip2Text.setText(StringRes.add_device_db_softap_tip2);
            } else if (showDeviceType.contains("L26")) {
                tip2Text.setText(StringRes.add_device_l26_softap_tip2);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 190);
                params.height = DisplayUtil.dip2px(getActivity(), 157);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.l26_light_loading);
                // The cast assumes the loading drawable is an animation list. Stopping first makes
                // start restart it from the first frame, since start has no effect on an animation
                // already running.
                AnimationDrawable animationDrawable = (AnimationDrawable) hotspotImage.getBackground();
                animationDrawable.stop();
                animationDrawable.start();
            } else if (showDeviceType.contains("C26")) {
                tip2Text.setText(StringRes.add_device_l26_softap_tip2);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 157);
                params.height = DisplayUtil.dip2px(getActivity(), 124);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.c26_light_loading);
                AnimationDrawable animationDrawable = (AnimationDrawable) hotspotImage.getBackground();
                animationDrawable.stop();
                animationDrawable.start();
            } else if (showDeviceType.contains("VTO")) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_vto);
            } else if (showDeviceType.contains("ALARMBOX")) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_alarmstation);
            } else if (showDeviceType.contains("DS") || showDeviceType.contains(DeviceAddHelper.BELL_RING_TYPE)) {
                tip1Text.setText(StringRes.add_device_softap_auto_ds11_tip1);
                tip2Text.setText(StringRes.add_device_softap_auto_ds11_tip2_ex);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 240);
                params.height = DisplayUtil.dip2px(getActivity(), 160);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_ds11_n);

                // This branch alone turns the instruction text into an underlined link and wires
                // its click to the instruction page.
                instructionText.setText(StringRes.green_light_not_light);
                instructionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
                instructionText.getPaint().setAntiAlias(true);//抗锯齿
                instructionText.setOnClickListener(this);
            } else if (showDeviceType.contains(DeviceAddHelper.WIRELESS_CAMERA_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_generalipc_wireless_n);
            } else if (showDeviceType.contains(DeviceAddHelper.WIRED_CAMERA_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_generalipc_wired_n);
            } else if (showDeviceType.contains(DeviceAddHelper.NVR_DEVICES_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
            } else if (showDeviceType.contains(DeviceAddHelper.DVR_XVR_DEVICES_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
            } else if (showDeviceType.contains(DeviceAddHelper.DOOR_DEVICES_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_vto);
            } else if (showDeviceType.contains(DeviceAddHelper.DOORBELL_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 210);
                params.height = DisplayUtil.dip2px(getActivity(), 160);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_db11_n);
            } else if (showDeviceType.contains(DeviceAddHelper.ALARM_HOST_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_alarmcp);
            } else if (showDeviceType.contains(DeviceAddHelper.IVSS_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
            } else if (showDeviceType.contains(DeviceAddHelper.DOOR_ACCESS_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 350);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_power_supply_n_access);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 114);
                params.height = DisplayUtil.dip2px(getActivity(), 160);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_generalipc_n);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped through UIUtils.isFastDoubleClick before any branch runs.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == IdRes.title_left_image) {
            // Both back paths first unbind the process from the network through WifiHelper. When
            // the add way is 104 the whole activity finishes; otherwise DeviceAddNavigator steps
            // back within the fragment stack.
            if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
                WifiHelper.unbindProcessNetwork(getActivity());
                getActivity().finish();
            } else {
                WifiHelper.unbindProcessNetwork(getActivity());
                DeviceAddNavigator.backFromSoftAPStep1(getFragmentManager());
            }
        } else if (id == IdRes.deivce_soft_ap_step_prepare_next) {
            // From API 27 up the user is asked for ACCESS_FINE_LOCATION, but grant and deny run
            // the same code, so the answer does not change where the flow goes. Below API 27 the
            // same decision runs without a prompt: a ready presenter leads to
            // requestWritePermission, a not-ready one goes straight to manual connect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        if (mPresenter.isReady()) {
                            requestWritePermission();
                        } else {
                            DeviceAddNavigator.goToSoftAPManualConnect(SoftAPStep1GuideFragment.this);
                        }
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (mPresenter.isReady()) {
                            requestWritePermission();
                        } else {
                            DeviceAddNavigator.goToSoftAPManualConnect(SoftAPStep1GuideFragment.this);
                        }
                    }
                });
            } else {
                if (mPresenter.isReady()) {
                    requestWritePermission();
                } else {
                    DeviceAddNavigator.goToSoftAPManualConnect(this);
                }
            }

        } else if (id == IdRes.title_right_image) {
            // deviceType is null-checked before the substring tests; L26, C26, doorbell and
            // bell-ring types get the OPTION4 popup, and all others, null included, get OPTION3.
            String deviceType = DeviceAddHelper.getDeviceInfo().getDeviceType();
            if (deviceType != null && (deviceType.contains("L26") || deviceType.contains("C26") || deviceType.contains(DeviceAddHelper.DOORBELL_TYPE) || deviceType.contains(DeviceAddHelper.BELL_RING_TYPE))) {
                new PopWindowFactory().showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION4);
            } else {
                new PopWindowFactory().showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
            }

        } else if (id == IdRes.device_soft_ap_step_prepare_instruction) {
            DeviceAddNavigator.goToSoftAPInstruction(this);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached rootView when the fragment's view is recreated, such as on return from
        // the back stack, so presenter and view setup run only on the first call. A reused view is
        // first removed from its old parent, because a View already attached to one parent cannot
        // be added to another.
        isDestoryView = false;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(LayoutRes.device_soft_ap_step1_guide_phone, container, false);
            // initPresenter runs first because initData calls into mPresenter.
            initPresenter();
            initView(rootView);
            initData();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, but showGuidePopup returns at once after the first-time
        // flag has been cleared.
        showGuidePopup();
    }
}
