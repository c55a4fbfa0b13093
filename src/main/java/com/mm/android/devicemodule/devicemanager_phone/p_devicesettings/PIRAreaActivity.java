package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.VTOMotionActivity;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * The PIR area and sensitivity page for a device given as the "device" extra: the PIR area page
 * of VTOMotionActivity, which finds the device by its cloud serial number ("sn").
 */
public class PIRAreaActivity extends VTOMotionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Device device = (Device) getIntent().getSerializableExtra("device");
        if (device != null && device.getCloudDevice() != null) {
            getIntent().putExtra("sn", device.getCloudDevice().getSN());
        }
        super.onCreate(savedInstanceState);
    }
}
