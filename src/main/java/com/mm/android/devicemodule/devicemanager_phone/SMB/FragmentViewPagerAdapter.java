/*
 * Supplies the device pager with one HumanLimitFragment per device in the list it was given. Each
 * page gets its device in an argument bundle under the key "device", which HumanLimitFragment
 * reads back in onCreate, so the key must match on both sides.
 */
package com.mm.android.devicemodule.devicemanager_phone.SMB;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    private List<Device> devices;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Device> devices) {
        super(fm);
        this.devices = devices;
    }


    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public HumanLimitFragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", devices.get(position));
        return HumanLimitFragment.newInstance(bundle);
    }

}
