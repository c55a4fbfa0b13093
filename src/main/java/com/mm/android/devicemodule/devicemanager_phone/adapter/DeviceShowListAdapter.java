package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;

import java.util.List;

/**
 * The rows of the device choosing list (devices and their channels, with check boxes), as
 * DeviceListAdapter2 draws them.
 */
public class DeviceShowListAdapter extends DeviceListAdapter2 {

    public DeviceShowListAdapter(int layoutId, List data, Context context) {
        super(layoutId, data, context);
    }
}
