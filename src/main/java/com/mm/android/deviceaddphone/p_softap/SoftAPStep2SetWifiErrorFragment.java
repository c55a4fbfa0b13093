/*
 * Error screen for the soft-AP Wi-Fi setup step, with buttons to retry or to restart the flow. It
 * owns a ModelLabelPresenter and releases it in initData. The presenter's showError callback
 * chooses a tip text based on the device name. Retry pops this screen and then posts a
 * SOFTAP_STEP2_ERROR_TRY_AGAIN ActionEvent on the default EventBus, leaving any subscriber to
 * start the new attempt. Restart returns to the start of the add flow.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import device.setup.contract.LabelView;
import device.setup.contract.ResourcePresenter;
import app.event.ActionEvent;
import app.adddevice.presenter.ModelLabelPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

public class SoftAPStep2SetWifiErrorFragment<T extends ResourcePresenter> extends SoftAPBaseFragment<T> implements LabelView, View.OnClickListener {

    /**
     * Filled by showError. It keeps its layout text when the name matches none of the patterns
     * checked there.
     */
    private TextView errorTipsView;

    @Override
    protected void initData() {
        // This is the only presenter call made during setup; nothing in this screen starts new
        // presenter work.
        mPresenter.release();
    }

    @Override
    protected void initPresenter() {
        // Unlike the other soft-AP screens shown, this presenter is constructed with the view
        // alone and no activity.
        mPresenter = (T) new ModelLabelPresenter(this);
    }

    @Override
    protected void initView(View view) {
        View titliLayout = view.findViewById(IdRes.deivce_soft_ap_step2_setwifi_title);
        TextView centerView = (TextView) titliLayout.findViewById(IdRes.title_center);
        centerView.setText(StringRes.device_add_title);
        ImageView leftView = (ImageView) titliLayout.findViewById(IdRes.title_left_image);
        leftView.setBackgroundResource(DrawableRes.title_manage_back_btn);
        leftView.setOnClickListener(this);
        ImageView rightView = (ImageView) view.findViewById(IdRes.title_right_image);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        rightView.setBackgroundResource(DrawableRes.common_nav_more_selector);
        view.findViewById(IdRes.deivce_soft_ap_step2_setwifi_error_try_again).setOnClickListener(this);
        view.findViewById(IdRes.deivce_soft_ap_step2_setwifi_error_restart).setOnClickListener(this);
        errorTipsView = view.findViewById(IdRes.softap_step2_error_tips);
    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int vId = v.getId();
        if (vId == IdRes.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (vId == IdRes.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (vId == IdRes.deivce_soft_ap_step2_setwifi_error_try_again) {
            // The pop is requested first and the event is posted after it. This screen calls no
            // presenter method for the retry; that work is left to whatever subscribes to
            // SOFTAP_STEP2_ERROR_TRY_AGAIN.
            getFragmentManager().popBackStack();
            EventBus.getDefault().post(new ActionEvent(ActionEvent.SOFTAP_STEP2_ERROR_TRY_AGAIN));
        } else if (vId == IdRes.deivce_soft_ap_step2_setwifi_error_restart) {
            // Restart skips every intermediate screen and goes back to the start of the add flow.
            DeviceAddNavigator.backToStart(getFragmentManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_soft_ap_step2_setwifi_error_phone, container, false);
    }

    @Override
    public void showError(String name) {
        // name must not be null, since equals is called on it. "DB" needs an exact match, while
        // L26 and C26 only need to appear in the name. Both of those map to the same tip, so
        // "AL26" and "C26B" show identical text.
        if(name.equals("DB")) {
            errorTipsView.setText(StringRes.device_add_softap_step2_db_error_tips);
        } else if(name.contains("L26")) {
            errorTipsView.setText(StringRes.device_add_softap_step2_26_error_tips);
        } else if(name.contains("C26")) {
            errorTipsView.setText(StringRes.device_add_softap_step2_26_error_tips);
        }
    }
}
