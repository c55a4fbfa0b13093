/*
 * Shows the result of sending the Wi-Fi settings to the device during soft AP setup, using three
 * panels: connecting, wrong password and try again. The first onCreateView builds the view,
 * creates a SoftApPresenter and calls submitForm at once. The presenter answers through showStep
 * with an SDK code, which picks an error panel, or through showDone, which moves on to the device
 * info step. The root view is cached and reused, so coming back to this fragment does not submit
 * the form a second time.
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

import device.setup.contract.FormPresenter;
import device.setup.contract.StepView;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.SoftApPresenter;
import lib.mobile.common.res.R;

import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.UIUtils;

public class SoftAPStep4WifiConfigFragment<T extends FormPresenter> extends SoftAPBaseFragment<T> implements StepView, View.OnClickListener {

    /**
     * Builds the fragment with no arguments and a raw generic type; the presenter is created
     * later, in initPresenter.
     */
    public static Fragment newInstance() {
        return new SoftAPStep4WifiConfigFragment();
    }

    /**
     * The three panel fields below are switched together, so showStep and the try-again click
     * always leave exactly one of them visible.
     */
    private View errorTryAgainView;

    private View errorPwdView;

    private View connectingView;

    /**
     * Cached page, null only before the first onCreateView; later calls return this same tree
     * instead of inflating a new one.
     */
    private View rootView;

    /**
     * An empty override without a super call, so the base class's onViewCreated never runs for
     * this fragment.
     */
    @Override
    public void onViewCreated(View pV, @Nullable Bundle pSavedInstanceState) {
        // the view is set up once in onCreateView
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        // Reset on every call, including when the cached view is reused.
        isDestoryView = false;
        // reuse the view built earlier instead of inflating and configuring it again
        if (null != rootView) {
            // A cached view can still be attached to the container it had before; returning it
            // while it has a parent would make the fragment manager's addView throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Runs only on the first creation, in this order: the presenter has to exist and the
            // views have to be bound before initData submits and results start to arrive.
            rootView = pInflater.inflate(R.layout.device_soft_ap_step4_wificonfig_phone, pContainer, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    protected void initView(View pV) {
        // The title bar is an included layout; both of its image buttons share this fragment's
        // onClick.
        View view = pV.findViewById(R.id.deivce_soft_ap_step4_wificonifg_title);
        ((TextView)view.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ((ImageView)view.findViewById(R.id.title_left_image)).setBackgroundResource(R.drawable.title_manage_back_btn);
        ((ImageView)view.findViewById(R.id.title_left_image)).setOnClickListener(this);
        ((ImageView)view.findViewById(R.id.title_right_image)).setBackgroundResource(R.drawable.common_nav_more_selector);
        ((ImageView)view.findViewById(R.id.title_right_image)).setVisibility(View.VISIBLE);
        ((ImageView)view.findViewById(R.id.title_right_image)).setOnClickListener(this);


        // The panels start with whatever visibility the layout gives them until showStep or a
        // retry changes it.
        connectingView = pV.findViewById(R.id.deivce_soft_ap_step4_wificonifg_connecting);
        errorPwdView = pV.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_pwd);
        errorTryAgainView = pV.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_tryagain);

        // Both error panels have an action button, and each is handled in onClick.
        pV.findViewById(R.id.deivce_soft_ap_step4_wificonifg_change_pwd).setOnClickListener(this);
        pV.findViewById(R.id.deivce_soft_ap_step4_wificonifg_try_again).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Starts the submission. Here it runs only once for each fragment instance, because
        // initData is called only when rootView is first built.
        mPresenter.submitForm();
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked. The presenter gets this fragment as its StepView along with
        // the hosting activity.
        mPresenter = (T) new SoftApPresenter(this, getActivity());
    }



    /**
     * Any code other than the three listed goes to try again. For example, showStep(-2147483547)
     * shows the password panel, and showStep(0) shows the try-again panel.
     */
    @Override
    public void showStep(int sdkCode) {
        // these error codes show the change-password view, all others the try-again view
        if(sdkCode == -2147483548 || sdkCode == -2147483531 || sdkCode == -2147483547) {
            connectingView.setVisibility(View.GONE);
            errorPwdView.setVisibility(View.VISIBLE);
            errorTryAgainView.setVisibility(View.GONE);
        } else {
            connectingView.setVisibility(View.GONE);
            errorPwdView.setVisibility(View.GONE);
            errorTryAgainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A result that arrives while the fragment is hidden, detached or not yet added is dropped,
     * not kept for later, so the user stays on this screen.
     */
    @Override
    public void showDone() {
        if (!isVisible()){
            return;
        }
        DeviceAddNavigator.goToInputInfoStep(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are ignored, so a double tap cannot open two dialogs
        // or pop the back stack twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if(v.getId() == R.id.title_left_image) {
            // When isValid is true the user must confirm leaving in a dialog; when it is false the
            // back button just pops this step.
            if (mPresenter.isValid()) {
                // mode 104 closes the whole activity, other modes return to the start of the add flow
                if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.device_add_exit_net_config);
                    builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            getActivity().finish();
                        }
                    });
                    // Cancel has no action of its own, so the user stays on this step.
                    builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog pO, int which) {
                        }
                    });
                    builder.show();
                }else {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.device_add_exit_tips);
                    builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            DeviceAddNavigator.exitDeviceAdd(getFragmentManager());
                        }
                    });
                    builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog pO, int which) {
                        }
                    });
                    builder.show();
                }
            } else {
                getFragmentManager().popBackStack();
            }
        }
        else if (v.getId() == R.id.title_right_image) {
            // Opens the shared overflow menu with no anchor data.
            new PopWindowFactory().showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (v.getId() == R.id.deivce_soft_ap_step4_wificonifg_change_pwd){
            // Returns to the previous fragment on the back stack so the user can enter a different
            // password.
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.deivce_soft_ap_step4_wificonifg_try_again) {
            // Submits again and shows the connecting panel until the presenter calls showStep or
            // showDone.
            mPresenter.submitForm();
            connectingView.setVisibility(View.VISIBLE);
            errorPwdView.setVisibility(View.GONE);
            errorTryAgainView.setVisibility(View.GONE);
        }
    }
}
