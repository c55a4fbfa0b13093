package com.mm.android.phone.storage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.adapter.RecordGridAdapter;

import java.util.Calendar;

/**
 * Record list of one cloud storage channel on one day (ContainActivity page 12). The list is
 * only tappable while no query is running.
 */
public class CloudRecordQueryFragment extends BaseRecordQueryFragment {

    @Override
    public RecordGridAdapter createAdapter() {
        return new RecordGridAdapter(getActivity(), deviceSn);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.cloud_record_query_fragment, container, false);
    }

    @Override
    protected void setListVisible(boolean visible) {
        gridView.setEnabled(visible);
    }

    /** The date arrows move one day, the date text opens the calendar, delete removes the selection. */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_choose_date) {
            showCalendar();
        } else if (id == R.id.tv_last_day || id == R.id.tv_next_day) {
            Calendar day = (Calendar) getCalendar().clone();
            day.add(Calendar.DAY_OF_MONTH, id == R.id.tv_last_day ? -1 : 1);
            onDateChanged(day);
        } else if (id == R.id.ll_video_record_delete) {
            onDeleteSelected();
        }
    }
}
