/*
 * onCreateDialog takes the starting day from the arguments, falling back to today, and builds a
 * date picker that cannot go past the current time, together with an OK button, inside a
 * BaseCenterDialog. On OK the picker's zero-based month is converted to 1 to 12 and passed with
 * the year, the day and this fragment to the listener, which must dismiss it; with no listener OK
 * dismisses.
 */
package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

import java.util.Calendar;

/**
 * Picks a day. The arguments "begin_year", "begin_month" (1 to 12) and "begin_day" give the
 * starting day (today when missing). Confirm hands year, month (1 to 12) and day to the listener,
 * which closes the dialog.
 */
public class YearMonthDaySelectDialog extends BaseDialogFragment {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int year, int month, int day, BaseDialogFragment dialog);
    }

    private PeriodSelectListener mListener;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no arguments an empty bundle is used, so every value falls back to today.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Calendar today = Calendar.getInstance();
        int year = args.getInt("begin_year", today.get(Calendar.YEAR));
        // Calendar months are zero-based, so 1 is added to match the argument's 1 to 12 form;
        // March gives 2, stored as 3.
        int month = args.getInt("begin_month", today.get(Calendar.MONTH) + 1);
        int day = args.getInt("begin_day", today.get(Calendar.DAY_OF_MONTH));

        final DatePicker picker = new DatePicker(requireActivity());
        // Converts back to zero-based; Math.max turns a month of 0 into January and a day of 0
        // into 1, while values that are too large are not checked here.
        picker.updateDate(year, Math.max(0, month - 1), Math.max(1, day));
        // Days after the current moment cannot be selected.
        picker.setMaxDate(System.currentTimeMillis());

        LinearLayout root = new LinearLayout(requireActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(picker);
        TextView confirm = new TextView(requireActivity());
        confirm.setText(android.R.string.ok);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getMonth is zero-based, so 1 is added before handing it on.
                    mListener.onPeriodConfirm(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth(),
                            YearMonthDaySelectDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(confirm);
        // The fragment returns this dialog, and DialogFragment shows and owns it.
        BaseCenterDialog dialog = new BaseCenterDialog(requireActivity());
        dialog.setContentView(root);
        return dialog;
    }
}
