/*
 * Sorts the device being added into a model family by looking for known markers in its device type
 * from DeviceAddHelper, and reports the result to the view. isReady and release read the same
 * device info, and release tests the families in a fixed order, so the first match wins.
 */
package app.adddevice.presenter;

import device.setup.contract.ErrorTextView;
import device.setup.contract.ReadyPresenter;
import app.deviceadd.DeviceAddHelper;

import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceTypePresenter<T extends ErrorTextView> extends BasePresenter<T> implements ReadyPresenter {

    public DeviceTypePresenter(T view) {
        super(view);
    }

    @Override
    public boolean isReady() {
        // The device type must not be null, because calling contains on null throws a
        // NullPointerException.
        String deviceModel = DeviceAddHelper.getDeviceInfo().getDeviceType();
        // A type counts if it contains any listed marker anywhere as a substring, not only as an
        // exact model.
        return deviceModel.contains(DeviceAddHelper.MODEL_DB11) ||
                deviceModel.contains(DeviceAddHelper.DOORBELL_TYPE) ||
                deviceModel.contains(DeviceAddHelper.PREFIX_L26) ||
                deviceModel.contains(DeviceAddHelper.MODEL_IPC_L26) ||
                deviceModel.contains(DeviceAddHelper.PREFIX_C26) ||
                deviceModel.contains(DeviceAddHelper.MODEL_IPC_C26E) ||
                deviceModel.contains(DeviceAddHelper.MODEL_ADC2W) ||
                deviceModel.contains(DeviceAddHelper.MODEL_DS11) ||
                deviceModel.contains(DeviceAddHelper.BELL_RING_TYPE);
    }

    @Override
    public void release() {
        String deviceModel = DeviceAddHelper.getDeviceInfo().getDeviceType();
        if (deviceModel.contains(DeviceAddHelper.MODEL_DB11) || deviceModel.contains(DeviceAddHelper.DOORBELL_TYPE)) {
            mView.get().showError("DB");
        } else if (deviceModel.contains(DeviceAddHelper.PREFIX_L26) || deviceModel.contains(DeviceAddHelper.MODEL_IPC_L26)) {
            mView.get().showError("L26");
        } else if (deviceModel.contains(DeviceAddHelper.PREFIX_C26) || deviceModel.contains(DeviceAddHelper.MODEL_IPC_C26E) || deviceModel.contains(DeviceAddHelper.MODEL_ADC2W)) {
            mView.get().showError("C26");
        } else if (DeviceAddHelper.getDeviceInfo().isDoorDevice()) {
            mView.get().showError("VTO");
        } else if (deviceModel.contains(DeviceAddHelper.ALARM_BOX_TYPE)) {
            mView.get().showError("ALARMBOX");
        } else if (deviceModel.contains(DeviceAddHelper.MODEL_DS11) || deviceModel.contains(DeviceAddHelper.BELL_RING_TYPE)) {
            mView.get().showError("DS");
        }else {
            // When no family matches, the raw device type itself goes to showError.
            mView.get().showError(deviceModel);
        }
    }
}
