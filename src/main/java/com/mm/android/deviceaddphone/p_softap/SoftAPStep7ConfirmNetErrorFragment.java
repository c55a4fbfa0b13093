/*
 * Shown after the device failed to join the network; it lists likely causes and offers a retry.
 * initView picks the phone or pad tips area and adds a tip chosen from the device type. Try again
 * calls loadTask on a DeviceLoginPresenter. hideLoading, the HideableView callback, either
 * finishes the activity with result 301 when the add way is 104 or restarts soft AP configuration
 * through the navigator.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import device.setup.contract.TaskPresenter;
import device.setup.contract.HideableView;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.DeviceLoginPresenter;
import app.provider3.ProviderHub;
import lib.mobile.common.res.R;

import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.UIUtils;

public class SoftAPStep7ConfirmNetErrorFragment<T extends TaskPresenter> extends SoftAPBaseFragment<T> implements HideableView, View.OnClickListener {

    public static Fragment newInstance() {
        return new SoftAPStep7ConfirmNetErrorFragment();
    }

    private TextView tipText;

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        return pInflater.inflate(R.layout.device_soft_ap_step7_confirm_net_error_phone, pContainer, false);
    }

    @Override
    protected void initView(View pV) {
        // The title bar is found by the step 2 id, as named in this layout.
        View view = pV.findViewById(R.id.deivce_soft_ap_step2_setwifi_title);
        ((TextView)view.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ((ImageView)view.findViewById(R.id.title_left_image)).setBackgroundResource(R.drawable.title_manage_back_btn);
        ((ImageView)view.findViewById(R.id.title_left_image)).setOnClickListener(this);

        ((ImageView)pV.findViewById(R.id.title_right_image)).setVisibility(View.VISIBLE);
        ((ImageView)pV.findViewById(R.id.title_right_image)).setOnClickListener(this);
        ((ImageView)pV.findViewById(R.id.title_right_image)).setBackgroundResource(R.drawable.common_nav_more_selector);
        pV.findViewById(R.id.deivce_soft_ap_step7_error_try_again).setOnClickListener(this);

        // Pad and phone use different tip areas, and tipText points to the third tip inside
        // whichever area is shown.
        if (ProviderHub.getDmssLocalDataProvider().isPad()) {
            tipText = pV.findViewById(R.id.tips3_ReusePad);
            pV.findViewById(R.id.tips_area).setVisibility(View.GONE);
            pV.findViewById(R.id.tips_area_ReusePad).setVisibility(View.VISIBLE);
        }else {
            tipText = pV.findViewById(R.id.tips3);
            pV.findViewById(R.id. tips_area).setVisibility(View.VISIBLE);
            pV.findViewById(R.id. tips_area_ReusePad).setVisibility(View.GONE);
        }

        // the extra tip depends on the device model
        String device_type_name = DeviceAddHelper.getDeviceInfo().getDeviceType();
        // The checks are substring matches, and the first match wins. For example, a type
        // containing both the DB11 model text and the L26 prefix gets the DB11 tip. A null device
        // type would throw here, and if nothing matches, tipText keeps its layout visibility.
        if (device_type_name.contains(DeviceAddHelper.MODEL_DB11) ||
            device_type_name.contains(DeviceAddHelper.DOORBELL_TYPE )
        ) {
            tipText.setText(R.string.device_add_softap_step7_error_DB11_tip3);
            tipText.setVisibility(View.VISIBLE);
        } else if (device_type_name.contains(DeviceAddHelper.PREFIX_L26) ||
                device_type_name.contains(DeviceAddHelper.MODEL_IPC_L26)) {
            // The L26 types use the C26 tip text, the same as the next branch.
            tipText.setText(R.string.device_add_softap_step7_error_C26_tip3);
            tipText.setVisibility(View.VISIBLE);
        }else if (device_type_name.contains(DeviceAddHelper.PREFIX_C26) ||
                device_type_name.contains(DeviceAddHelper.MODEL_IPC_C26E) ||
                device_type_name.contains(DeviceAddHelper.MODEL_ADC2W)
        ) {
            tipText.setText(R.string.device_add_softap_step7_error_C26_tip3);
            tipText.setVisibility(View.VISIBLE);
        } else if (device_type_name.contains(DeviceAddHelper.BELL_RING_TYPE)) {
            // Bell ring types get the same tip as the doorbell models.
            tipText.setText(R.string.device_add_softap_step7_error_DB11_tip3);
            tipText.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Nothing loads on entry; the presenter does work only when the user taps try again.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked; the presenter gets this fragment as its HideableView along
        // with the hosting activity.
        mPresenter = (T) new DeviceLoginPresenter(this, getActivity());
    }

    @Override
    public void hideLoading() {
        // mode 104 finishes the activity with result 301, other modes restart the soft AP configuration
        if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
            // Stops the task before finishing, so it does not keep running once the activity is
            // gone. The caller receives 301 as the activity result.
            mPresenter.stopTask();
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            // Other add ways return to the start of soft AP configuration.
            DeviceAddNavigator.retrySoftApConfig(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if(v.getId() == R.id.title_left_image) {
            // Back only pops this step and does not stop any running task.
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.title_right_image) {
            new PopWindowFactory().showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (v.getId() == R.id.deivce_soft_ap_step7_error_try_again) {
            // Starts the presenter's task again; the result comes through hideLoading.
            mPresenter.loadTask();
        }
    }
}
