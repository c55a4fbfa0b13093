/*
 * Confirms that a device joined the network during the SoftAP add flow, and lets the user
 * continue, re-add or exit. initPresenter creates a WifiAddDevicePresenter with this fragment as
 * its view, and initData and the click handlers then drive that presenter: checkConfig and release
 * on load, loadConfig when the user taps yes. showTitle fits the illustration and tip texts to a
 * device type string. The DialogView callbacks move to the UI thread, and hideDialog picks the
 * next screen from the add way. When the view is destroyed, the process network binding is undone.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import device.setup.contract.ConfigPresenter;
import device.setup.contract.DialogView;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.WifiAddDevicePresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * T is bound to ConfigPresenter, but initPresenter always stores a WifiAddDevicePresenter through
 * an unchecked cast. Code that fixes T to another ConfigPresenter type gets a ClassCastException
 * only when it reads mPresenter as that type.
 */
public class SoftAPStep7ConfirmNetFragment<T extends ConfigPresenter> extends SoftAPBaseFragment<T> implements DialogView, View.OnClickListener {
    /**
     * These four views are assigned only in initView. showTitle dereferences them, so it must not
     * run before initView has filled them.
     */
    private TextView confirmText;
    private TextView confirmTipText;
    private TextView stateTipText;
    private ImageView deviceImage;

    /**
     * The new instance gets no arguments Bundle, and the type parameter is inferred at the call
     * site.
     */
    public static Fragment newInstance() {
        return new SoftAPStep7ConfirmNetFragment<>();
    }

    @Override
    public void showDialog() {
        // If the fragment is detached, getActivity returns null and the dialog is skipped.
        // Otherwise the work is posted with runOnUiThread, so it runs on the main thread whichever
        // thread calls showDialog.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceAddNavigator.showNetworkConfigDialog(SoftAPStep7ConfirmNetFragment.this);
                }
            });
        }
    }

    @Override
    public void hideDialog() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Add way 104 ends the flow inside this activity: the presenter is stopped,
                    // result code 301 is set and the activity finishes. Every other add way moves
                    // on to the next SoftAP step instead.
                    if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
                        mPresenter.stop();
                        getActivity().setResult(301);
                        getActivity().finish();
                    } else {
                        DeviceAddNavigator.navigateToSoftApStep(SoftAPStep7ConfirmNetFragment.this);
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        // checkConfig gets the host activity, and release is called on the same presenter right
        // after it. Both depend on mPresenter having been set by initPresenter.
        mPresenter.checkConfig(getActivity());
        mPresenter.release();
    }

    @Override
    protected void initPresenter() {
        // The fragment passes itself as the presenter's view, so the presenter's view calls, such
        // as showDialog and hideDialog, arrive back in this class.
        mPresenter = (T) new WifiAddDevicePresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        // The title widgets are looked up inside the included title container, not in the whole
        // fragment view.
        View title = view.findViewById(IdRes.deivce_soft_ap_step7_confirm_net_title);
        ((TextView) title.findViewById(IdRes.title_center)).setText(StringRes.device_add_title);

        ImageView leftBtn = title.findViewById(IdRes.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes.title_manage_back_btn);
        // The back, more, yes and re-add views all share this fragment as their listener, and
        // onClick tells them apart by view id.
        leftBtn.setOnClickListener(this);

        ImageView rightBtn = title.findViewById(IdRes.title_right_image);
        rightBtn.setBackgroundResource(DrawableRes.common_nav_more_selector);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        deviceImage = (ImageView) view.findViewById(IdRes.alarmbox_step7_hotspot);
        confirmText = (TextView) view.findViewById(IdRes.deivce_soft_ap_step7_confirm_net_confirm);
        confirmTipText = (TextView) view.findViewById(IdRes.deivce_soft_ap_step7_confirm_net_confirm_tips);
        stateTipText = (TextView) view.findViewById(IdRes.light_state_text_tips);
        View yesButton = view.findViewById(IdRes.deivce_soft_ap_step7_confirm_net_yes);
        View readdButton = view.findViewById(IdRes.deivce_soft_ap_step7_confirm_net_readd);
        yesButton.setOnClickListener(this);
        readdButton.setOnClickListener(this);
        // On tablets the three text views are widened to a fixed 700 dp, which dip2px turns into
        // pixels for the activity's display. The casts require each view's parent to be a
        // LinearLayout, or a ClassCastException is thrown.
        if (ProviderHub.getLocalDataProvider().isTablet()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stateTipText.getLayoutParams();
            params.width = UIUtils.dip2px(getActivity(), 700.0F);
            stateTipText.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) confirmText.getLayoutParams();
            params.width = UIUtils.dip2px(getActivity(), 700.0F);
            confirmText.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) confirmTipText.getLayoutParams();
            params.width = UIUtils.dip2px(getActivity(), 700.0F);
            confirmTipText.setLayoutParams(params);
        }
    }

    @Override
    public void showTitle(String deviceType) {
        // The exact match on "DB" is tested first, then substrings in this order, so a name
        // holding several keys takes the earliest branch: one holding both "L26" and "DS" gets the
        // L26 layout. deviceType must not be null.
        if (deviceType.equals("DB")) {
            // A "DB" type gets a 69 by 160 dp image and DB-specific tip strings, and the state tip
            // text is made visible.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 69.0F);
            params.height = DisplayUtil.dip2px(getActivity(), 160.0F);
            deviceImage.setLayoutParams(params);
            deviceImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_db11_lightup_n);
            confirmText.setText(StringRes.add_device_step7_db_tip1);
            confirmTipText.setText(StringRes.add_device_step7_db_tip2);
            stateTipText.setVisibility(View.VISIBLE);
        } else if (deviceType.contains("L26")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 190.0F);
            params.height = DisplayUtil.dip2px(getActivity(), 157.0F);
            deviceImage.setLayoutParams(params);
            deviceImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_l26_lightup_n);
            confirmText.setText(StringRes.add_device_step7_tip1);
            confirmTipText.setText(StringRes.add_device_step7_tip2);
            stateTipText.setVisibility(View.VISIBLE);
        } else if (deviceType.contains("C26")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 157.0F);
            params.height = DisplayUtil.dip2px(getActivity(), 124.0F);
            deviceImage.setLayoutParams(params);
            deviceImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_c26_lightup_n);
            confirmText.setText(StringRes.add_device_step7_tip1);
            confirmTipText.setText(StringRes.add_device_step7_tip2);
            stateTipText.setVisibility(View.VISIBLE);
        } else if (deviceType.contains("VTO")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 95.0F);
            params.height = DisplayUtil.dip2px(getActivity(), 160.0F);
            deviceImage.setLayoutParams(params);
            deviceImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_vto_n);
        } else if (deviceType.contains("ALARMBOX")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 135.0F);
            params.height = DisplayUtil.dip2px(getActivity(), 135.0F);
            deviceImage.setLayoutParams(params);
            deviceImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_alarmbox_n);
        } else if (deviceType.contains("DS")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 88.0F);
            params.height = DisplayUtil.dip2px(getActivity(), 160.0F);
            deviceImage.setLayoutParams(params);
            deviceImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_ds11_lightup_n);
            confirmText.setText(StringRes.add_device_step7_tip1_ex);
            confirmTipText.setText(StringRes.add_device_step7_tip2);
            stateTipText.setVisibility(View.VISIBLE);
        } else {
            // Any type matching no key, including an empty string, falls through to a 114 by 160
            // dp generic image with the texts left unchanged.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 114.0F);
            params.height = DisplayUtil.dip2px(getActivity(), 160.0F);
            deviceImage.setLayoutParams(params);
            deviceImage.setBackgroundResource(DrawableRes.devicemanager_adddevice_generalipc_n);
        }
    }

    @Override
    public void onClick(View v) {
        // A second tap inside the fast double click window is dropped, so a quick double tap on
        // yes cannot call loadConfig twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            // With add way 104, the exit dialog's confirm button finishes the activity directly.
            // Other add ways navigate to the add-exit screen through the fragment manager instead.
            if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(StringRes.device_add_exit_net_config);
                builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().finish();
                    }
                });

                // The cancel listener has an empty body, so cancel only dismisses the dialog, to
                // whatever extent CommonAlertDialog does that itself.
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
                        DeviceAddNavigator.navigateToDeviceAddExit(getFragmentManager());
                    }
                });

                builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                    }
                });
                builder.show();
            }
        } else if (id == IdRes.title_right_image) {
            // The overflow popup is opened with a null second argument and the OPTION3 type. Step
            // 6 asks for OPTION1 for the same button.
            new PopWindowFactory().showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (id == IdRes.deivce_soft_ap_step7_confirm_net_yes) {
            // Tapping yes hands control to the presenter through loadConfig, and any later
            // navigation comes back through the DialogView callbacks.
            mPresenter.loadConfig();
        } else if (id == IdRes.deivce_soft_ap_step7_confirm_net_readd) {
            DeviceAddNavigator.navigateToReAdd(getFragmentManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.device_soft_ap_step7_confirm_net_phone, container, false);
    }

    @Override
    public void onDestroyView() {
        // Before the view is torn down, WifiHelper undoes the process-wide network binding. This
        // is skipped when the fragment is already detached, and super.onDestroyView is still
        // called last in both cases.
        if (getActivity() != null) {
            LogHelper.d("blue", "SoftAPStep7ConfirmNetFragment clearnetwork", null);
            WifiHelper.unbindProcessNetwork(getActivity());
        }
        super.onDestroyView();
    }
}
