package com.mm.android.messagemodulephone.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * The day pages of a local channel's push messages; each page lists the messages of the day given
 * to updateDate before it is shown.
 */
public class MessageLocalChannelTimeFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final String uid;
    private final String channelNum;
    private Date selectedDate;
    private Fragment currentFragment;

    public MessageLocalChannelTimeFragmentPagerAdapter(FragmentManager fm, String uid, String channelNum) {
        super(fm);
        this.uid = uid;
        this.channelNum = channelNum;
    }

    /** The day (from its midnight) that the pages show, those already built rebuilt; null is today. */
    public void updateDate(Date date) {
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
        return MessageLocalChannelTimeFragment.newInstance(selectedDate, uid, channelNum);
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

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /** As many pages as the date view has days (eight). */
    @Override
    public int getCount() {
        return 8;
    }
}
