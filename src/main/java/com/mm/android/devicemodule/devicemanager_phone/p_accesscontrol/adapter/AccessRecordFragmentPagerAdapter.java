package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlOpenRecordFragment;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.MessageDateView;

import java.util.Date;

/**
 * One door-open record page per day of the date strip. Pages read the date set last (setDate
 * rebuilds those already built), so setDate runs before the pager moves to a page.
 */
public class AccessRecordFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final Device device;
    private Date date;

    public AccessRecordFragmentPagerAdapter(FragmentManager fm, Device device) {
        super(fm);
        this.device = device;
    }

    public void setDate(Date date) {
        this.date = date;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return AccessControlOpenRecordFragment.newInstance(date, device);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return MessageDateView.DAY_COUNT;
    }
}
