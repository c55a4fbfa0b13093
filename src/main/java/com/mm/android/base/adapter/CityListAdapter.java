package com.mm.android.base.adapter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.adapter.CityAdapter;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;

import java.util.List;

/**
 * The time-zone list's adapter (CityAdapter) under the name the cloud device screen uses.
 */
public class CityListAdapter extends CityAdapter {

    public CityListAdapter(Context context, List<CityHelper.City> cities) {
        super(context, cities);
    }
}
