/*
 * Imports devices from a result string delivered in the bundle, checked against a value the view
 * supplies, and reports the outcome. dispatchBundleData must run before refresh, because refresh
 * reads the stored resultString.
 */
package app.adddevice.presenter;

import android.os.Bundle;

import device.setup.contract.RefreshablePresenter;
import device.setup.contract.ValueView;
import app.ids.main.StringRes;

import com.mm.android.deviceaddbase.helper.DeviceImporter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class ImportCardPresenter<T extends ValueView> extends BasePresenter<T> implements RefreshablePresenter {
    public ImportCardPresenter(T view) {
        super(view);
    }

    @Override
    public void refresh() {
        // If the result map contains key -66, a password-error toast is shown and nothing is
        // posted. Any other result posts the import and device-manager events, then shows the
        // success toast and the empty state.
        if(DeviceImporter.getInstance().importDevicesVerified(resultString, mView.get().getValue()).containsKey(-66)){
            mView.get().showToastInfo(StringRes.login_psw_error, 0);
        }else{
            new DeviceManagerCommonEvent("import_device_card_action").notifyEvent();
            new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
            mView.get().showToastInfo(StringRes.import_device_card_success, 20000);
            mView.get().showEmptyState();
        }
    }

    private String resultString;

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            resultString = bundle.getString("resultString");
        }
    }

}
