package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * Picks a time period of one day: a begin and an end time (24-hour). The arguments give the
 * starting values ("BEGIN_HOUR", "BEGIN_MINUTE", "END_HOUR", "END_MINUTE") and the title
 * ("commonSelectDialogTitle"). Confirm hands the period to the listener, which closes the dialog
 * when it accepts it.
 */
public class PeriodSelectDialog extends BaseDialogFragment {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int hourBegin, int minuteBegin, int hourEnd, int minuteEnd, BaseDialogFragment dialog);
    }

    private PeriodSelectListener mListener;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final TimePicker begin = picker(args.getInt("BEGIN_HOUR", 0), args.getInt("BEGIN_MINUTE", 0));
        final TimePicker end = picker(args.getInt("END_HOUR", 23), args.getInt("END_MINUTE", 59));

        LinearLayout root = new LinearLayout(requireActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        TextView title = new TextView(requireActivity());
        title.setText(args.getString("commonSelectDialogTitle"));
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        root.addView(begin);
        root.addView(end);
        TextView confirm = new TextView(requireActivity());
        confirm.setText(android.R.string.ok);
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPeriodConfirm(begin.getHour(), begin.getMinute(), end.getHour(), end.getMinute(),
                            PeriodSelectDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(confirm);
        BaseCenterDialog dialog = new BaseCenterDialog(requireActivity());
        dialog.setContentView(root);
        return dialog;
    }

    private TimePicker picker(int hour, int minute) {
        TimePicker picker = new TimePicker(requireActivity());
        picker.setIs24HourView(true);
        picker.setHour(hour);
        picker.setMinute(minute);
        return picker;
    }
}
