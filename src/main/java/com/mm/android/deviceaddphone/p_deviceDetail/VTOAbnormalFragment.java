/*
 * Shows a page of likely causes and recommended steps after a device add goes wrong, then sends
 * the user back into the add flow. The presenter is a ConfigPresenter built in initPresenter. It
 * supplies a device type through showMessage and a device id read on click. When either value
 * contains the alarm-host type marker, the texts switch to alarm-host wording and the retry button
 * returns to the very start of the add flow instead of the smart-config step. The text views are
 * bound in initView and must exist before showMessage fills them.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.DeviceIdPresenter;
import device.setup.contract.MessageView;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.ConfigPresenter;
import app.deviceadd.base.res.R;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class VTOAbnormalFragment<T extends DeviceIdPresenter> extends BaseMvpFragment<T> implements
        MessageView, View.OnClickListener {

    /**
     * Retry button; both its label and the page it leads to depend on whether the device is an
     * alarm host.
     */
    private TextView smartconfigButton;
    private TextView reasonText1;
    private TextView reasonText2;
    private TextView recommendationText1;
    private TextView recommendationText2;

    public static Fragment newInstance() {
        return new VTOAbnormalFragment<>();
    }


    @Override
    protected void initData() {
        // The presenter's release is called as this fragment's data setup step.
        mPresenter.release();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the ConfigPresenter is stored as T and receives this fragment as its
        // view.
        mPresenter = (T) new ConfigPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        ImageView backBtn = (view.findViewById(R.id.title_left_image));
        backBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
        backBtn.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        reasonText1 = (view.findViewById(R.id.might_be_reasen1));
        reasonText2 = (view.findViewById(R.id.might_be_reasen2));
        recommendationText1 = (view.findViewById(R.id.recommendation1));
        recommendationText2 = (view.findViewById(R.id.recommendation2));
        smartconfigButton = (view.findViewById(R.id.re_smartconfig));
        smartconfigButton.setOnClickListener(this);
    }

    @Override
    public void showMessage(String deviceType) {
        // Only the alarm-host case changes the texts; any other type keeps the layout's own
        // strings. deviceType must not be null, since contains is called on it.
        if (deviceType.contains(DeviceAddHelper.ALARM_HOST_TYPE)) {
            reasonText1.setText(R.string.add_device_alarmhost_reason1);
            reasonText2.setText(R.string.add_device_alarmhost_reason2);
            recommendationText1.setText(R.string.add_device_alarmhost_recommendation1);
            recommendationText2.setText(R.string.add_device_alarmhost_recommendation2);
            smartconfigButton.setText(R.string.smartconfig_restart);
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Back pops one entry off the fragment back stack, returning to the page before this one.
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.re_smartconfig) {
            // Routing uses the presenter's device id, not the type passed to showMessage: alarm
            // hosts restart the add flow from its beginning, every other device returns to the
            // smart-config step.
            if (mPresenter.getDeviceId().contains(DeviceAddHelper.ALARM_HOST_TYPE)) {
                DeviceAddNavigator.backToAddStart(getFragmentManager());
            }else {
                DeviceAddNavigator.backToSmartConfig(getFragmentManager());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater Inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, which the fragment system does itself.
        return Inflater.inflate(R.layout.vto_abnormal_layout, viewGroup, false);
    }

}
