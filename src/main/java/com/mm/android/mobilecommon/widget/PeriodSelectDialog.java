package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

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
        PeriodSelectPadDialog dialog = new PeriodSelectPadDialog(requireActivity());
        dialog.setTitle(args.getString("commonSelectDialogTitle"));
        dialog.setBeginHour(args.getInt("BEGIN_HOUR", 0));
        dialog.setBeginMinute(args.getInt("BEGIN_MINUTE", 0));
        dialog.setEndHour(args.getInt("END_HOUR", 23));
        dialog.setEndMinute(args.getInt("END_MINUTE", 59));
        dialog.setPeriodSelectListener(new PeriodSelectPadDialog.PeriodSelectListener() {
            @Override
            public void onPeriodConfirm(int hourBegin, int minuteBegin, int hourEnd, int minuteEnd, Dialog d) {
                if (mListener != null) {
                    mListener.onPeriodConfirm(hourBegin, minuteBegin, hourEnd, minuteEnd, PeriodSelectDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        return dialog;
    }
}
