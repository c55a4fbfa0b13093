package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A strip of the last DAY_COUNT days, oldest on the left and today on the right, with the month
 * above it when setNeedMouthView(true). Tapping a day selects it and tells the listener its
 * position and date.
 */
public class MessageDateView extends LinearLayout {

    public static final int DAY_COUNT = 8;

    public interface OnDayChangeListener {
        void onDayChangeClick(int position, Date date);
    }

    private final List<Date> mDates = new ArrayList<Date>();
    private final List<TextView> mCells = new ArrayList<TextView>();
    private final TextView mMonthView;
    private OnDayChangeListener mListener;
    private int mSelected = -1;

    public MessageDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMonthView = new TextView(context);
        mMonthView.setGravity(Gravity.CENTER);
        mMonthView.setTextColor(Color.DKGRAY);
        mMonthView.setVisibility(GONE);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -(DAY_COUNT - 1));
        SimpleDateFormat week = new SimpleDateFormat("EEE", Locale.getDefault());
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DAY_COUNT; i++) {
            Date date = day.getTime();
            mDates.add(date);
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, pad, 0, pad);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            cell.setText(week.format(date) + "\n" + day.get(Calendar.DAY_OF_MONTH));
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (mListener != null) {
                        mListener.onDayChangeClick(position, mDates.get(position));
                    }
                }
            });
            mCells.add(cell);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setDayChangeListener(OnDayChangeListener listener) {
        this.mListener = listener;
    }

    public void setNeedMouthView(boolean need) {
        mMonthView.setVisibility(need ? VISIBLE : GONE);
    }

    /** The days of the strip, oldest first. */
    public List<Date> getDateList() {
        return mDates;
    }

    /** Selects today, the last day, and returns its position. */
    public int selectLastPosition() {
        select(DAY_COUNT - 1);
        return DAY_COUNT - 1;
    }

    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < mCells.size(); i++) {
            mCells.get(i).setTextColor(i == position ? Color.rgb(0x1e, 0x78, 0xe6) : Color.DKGRAY);
        }
        mMonthView.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(mDates.get(position)));
    }
}
