/*
 * Stores a title and the begin and end times in fields through its setters, then builds the whole
 * content in onCreate from those fields: a title line, two 24-hour time pickers (begin above end)
 * and an OK button. The setters must be called before the dialog is first shown, because the
 * fields are read only when onCreate builds the pickers. On OK the listener gets the hours and
 * minutes currently on the pickers together with this dialog, and it must dismiss the dialog
 * itself; with no listener OK simply dismisses.
 */
package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * Picks a time period of one day: a begin and an end time (24-hour), set before show(). Confirm
 * hands the period to the listener, which closes the dialog when it accepts it; with no listener
 * confirm closes it. PeriodSelectDialog shows this dialog from a fragment.
 */
public class PeriodSelectPadDialog extends BaseCenterDialog {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int hourBegin, int minuteBegin, int hourEnd, int minuteEnd, Dialog dialog);
    }

    private PeriodSelectListener mListener;
    private CharSequence mTitle;
    /**
     * The four time fields default to 0, so a time that is never set starts the pickers at 00:00.
     */
    private int mBeginHour;
    private int mBeginMinute;
    private int mEndHour;
    private int mEndMinute;

    public PeriodSelectPadDialog(Context context) {
        super(context);
    }

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.mListener = listener;
    }

    public void setBeginHour(int hour) {
        this.mBeginHour = hour;
    }

    public void setBeginMinute(int minute) {
        this.mBeginMinute = minute;
    }

    public void setEndHour(int hour) {
        this.mEndHour = hour;
    }

    public void setEndMinute(int minute) {
        this.mEndMinute = minute;
    }

    /** The window has no title bar: the title is the first line of the content. */
    @Override
    public void setTitle(CharSequence title) {
        // Does not call super, so the window's own title stays unset; the text appears only
        // through the TextView that onCreate builds, so a call made after onCreate shows no
        // change.
        this.mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TimePicker begin = picker(mBeginHour, mBeginMinute);
        final TimePicker end = picker(mEndHour, mEndMinute);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(getContext());
        title.setText(mTitle);
        // 16 dp converted to pixels and truncated; at density 2.0 the padding is 32 px on every
        // side of the title and the OK text.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        root.addView(begin);
        root.addView(end);
        TextView confirm = new TextView(getContext());
        confirm.setText(android.R.string.ok);
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read from the pickers at the moment of the click, not from the
                // fields, so they reflect what the user turned; the dialog stays open until the
                // listener dismisses it.
                if (mListener != null) {
                    mListener.onPeriodConfirm(begin.getHour(), begin.getMinute(), end.getHour(), end.getMinute(),
                            PeriodSelectPadDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    /**
     * Builds one picker in 24-hour mode, so hour values 0 to 23 are used as they are.
     */
    private TimePicker picker(int hour, int minute) {
        TimePicker picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        picker.setHour(hour);
        picker.setMinute(minute);
        return picker;
    }
}
