/*
 * Maps the shared device info's device type to a short family label and passes it to the view's
 * showError. release is the only entry point.
 */
package app.adddevice.presenter;

import device.setup.contract.LabelView;
import device.setup.contract.ResourcePresenter;
import app.deviceadd.DeviceAddHelper;

import com.mm.android.mobilecommon.mvp.BasePresenter;

public class ModelLabelPresenter<T extends LabelView> extends BasePresenter<T> implements ResourcePresenter {

    public ModelLabelPresenter(T view) {
        super(view);
    }

    @Override
    public void release() {
        // The first matching branch wins. Unlike DeviceTypePresenter, there is no DS branch, and
        // an unmatched model shows "Other" instead of its raw name.
        String deviceModel = DeviceAddHelper.getDeviceInfo().getDeviceType();
        // getDeviceType must be non-null, since contains is called on it. This test runs first, so
        // a type containing both DB11 and the L26 prefix still yields "DB".
        if (deviceModel.contains(DeviceAddHelper.MODEL_DB11) || deviceModel.contains(DeviceAddHelper.DOORBELL_TYPE)) {
            mView.get().showError("DB");
        } else if (deviceModel.contains(DeviceAddHelper.PREFIX_L26) || deviceModel.contains(DeviceAddHelper.MODEL_IPC_L26)) {
            mView.get().showError("L26");
        } else if (deviceModel.contains(DeviceAddHelper.PREFIX_C26) || deviceModel.contains(DeviceAddHelper.MODEL_IPC_C26E) || deviceModel.contains(DeviceAddHelper.MODEL_ADC2W)) {
            mView.get().showError("C26");
        } else if (DeviceAddHelper.getDeviceInfo().isDoorDevice()) {
            mView.get().showError("VTO");
        }  else if(deviceModel.contains(DeviceAddHelper.ALARM_BOX_TYPE)){
            mView.get().showError("ALARMBOX");
        } else {
            mView.get().showError("Other");
        }
    }
}
