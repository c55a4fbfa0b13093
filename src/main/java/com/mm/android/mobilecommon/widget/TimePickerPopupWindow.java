package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A popup for picking a time of day (24-hour). The date is set with setSelectedDate; confirm keeps
 * its day, hands the date with the chosen time to the listener and closes the popup.
 */
public class TimePickerPopupWindow extends PopupWindow {

    public interface onTimeChanedListener {
        void onTimePickerConform(Date date);
    }

    private final TimePicker mPicker;
    private final Calendar mSelected = Calendar.getInstance();
    private onTimeChanedListener mListener;

    public TimePickerPopupWindow(Context context, int width, int height) {
        super(width, height);
        mPicker = new TimePicker(context);
        mPicker.setIs24HourView(true);
        setContentView(CalendarPopupWindow.frame(context, mPicker, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected.set(Calendar.HOUR_OF_DAY, mPicker.getHour());
                mSelected.set(Calendar.MINUTE, mPicker.getMinute());
                mSelected.set(Calendar.SECOND, 0);
                if (mListener != null) {
                    mListener.onTimePickerConform(mSelected.getTime());
                }
                dismiss();
            }
        }));
    }

    public void setOnStatueChangeListener(onTimeChanedListener listener) {
        this.mListener = listener;
    }

    public void setSelectedDate(Date date) {
        mSelected.setTime(date == null ? new Date() : date);
        mPicker.setHour(mSelected.get(Calendar.HOUR_OF_DAY));
        mPicker.setMinute(mSelected.get(Calendar.MINUTE));
    }
}
