/*
 * Serves a fixed set of eight AlarmMessageFragment pages for one device, channel, event type and
 * device name. getItem ignores the position, so every page is built with the same selectedDate and
 * filters. setSelectedDate truncates the chosen day to midnight and calls notifyDataSetChanged.
 * Because getItemPosition always returns POSITION_NONE, every existing page is then dropped and
 * rebuilt with the new date. setPrimaryItem keeps a reference to the visible page for
 * getCurrentFragment.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;

import java.util.Calendar;
import java.util.Date;

public class AlarmMessageFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private Date selectedDate;
    private Fragment currentFragment;
    private String deviceId;
    private String channelId;
    private String eventType;
    private String deviceName;

    public AlarmMessageFragmentPagerAdapter(FragmentManager fm, String deviceId,
                                            String channelId, String eventType, String deviceName) {
        super(fm);
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.eventType = eventType;
        this.deviceName = deviceName;
    }

    /**
     * 设置选中的日期
     *
     * @param date date
     */
    public void setSelectedDate(Date date) {
        // A null date means today. For example, 14:37:05.250 on any day becomes 00:00:00.000 of
        // that same day in the default time zone.
        Calendar dayBegin = Calendar.getInstance();
        if (date != null) {
            dayBegin.setTime(date);
        }
        dayBegin.set(dayBegin.get(Calendar.YEAR), dayBegin.get(Calendar.MONTH), dayBegin.get(Calendar.DATE), 0, 0, 0);
        dayBegin.set(Calendar.MILLISECOND, 0);
        selectedDate = dayBegin.getTime();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Pages read selectedDate when they are built (setSelectedDate rebuilds those already
        // built), so setSelectedDate must run first.
        // currentFragment holds the visible page and is set in setPrimaryItem.
        return AlarmMessageFragment.newInstance(selectedDate, deviceId, channelId, eventType, deviceName);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    /**
     * Returns null until the pager has called setPrimaryItem for the first time.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getCount() {
        return 8;
    }
}
