/*
 * Builds the list of devices offered for selection. It loads every device in the device table for
 * the current account and keeps only those of type 6 whose serial is not in selectedSns. With an
 * empty exclusion list, every type 6 device passes.
 */
package app.adddevice.presenter;

import android.content.Intent;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import device.setup.contract.DeviceListPresenter;
import device.setup.contract.PlaceholderView;
import app.provider3.ProviderHub;

import java.util.ArrayList;
import java.util.List;

public class DeviceRingListPresenter<T extends PlaceholderView> extends BasePresenter<T> implements DeviceListPresenter {
    /**
     * Serials to leave out of the result, compared by exact string equality with each device's SN.
     */
    private List<String> selectedSns = new ArrayList();

    public DeviceRingListPresenter(T view) {
        super(view);
    }

    @Override
    public List<DeviceEntity> getDeviceList() {
        // Loads all devices from the device table opened for the account name that the provider
        // returns.
        List<DeviceEntity> devices = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getALLDeviceList();
        List<DeviceEntity> validDevices = new ArrayList();
        for (DeviceEntity device : devices) {
            if (device.getDeviceType() == 6) {
                // With an empty exclusion list the serial scan is skipped and the device is kept.
                if (selectedSns.size() == 0) {
                    validDevices.add(device);
                } else {
                    boolean results = false;
                    // A device is excluded when any serial equals its SN. For example, with
                    // selectedSns [A, B], a type 6 device with SN B is dropped and one with SN C
                    // is kept.
                    for (String sn : selectedSns) {
                        if (sn.equals(device.getSN())) {
                            results = true;
                        }
                    }
                    if (!results) {
                        validDevices.add(device);
                    }
                }
            }
        }
        return validDevices;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
    }

}
