/*
 * Binds a list of DetectWeekTimeBean rows, each a time-range text plus an on/off check icon.
 * Tapping the icon flips the bean's open flag in place and rebinds the row. Tapping the text goes
 * to PeriodClickListener, which parses the range and calls showPeriodDialog. PeriodConfirmListener
 * then checks the choice with isEndAfterBegin, writes the new text into the bean and dismisses the
 * dialog held in periodDialog, so that field is the link between opening and closing.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.ids.alt.IdRes;
import app.ids.alt.StringRes;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

public class DetectTimePeriodAdapter extends BaseSingleTypeAdapter<DetectWeekTimeBean, DetectTimePeriodAdapter.DetectTimePeriodViewHolder> {

    /**
     * Package-private so PeriodConfirmListener can reach it; it stays null until showPeriodDialog
     * first runs.
     */
    PeriodSelectDialog periodDialog;

    public DetectTimePeriodAdapter(int viewId) {
        super(viewId);
    }

    @Override
    public DetectTimePeriodViewHolder createViewHolder(View convertView) {
        return new DetectTimePeriodViewHolder(convertView);
    }

    @Override
    public void bindItem(DetectTimePeriodViewHolder holder, final DetectWeekTimeBean bean, final int position) {
        holder.timeText.setText(bean.getTime());
        // Only the value 1 counts as on; any other value is drawn as off, and the tag mirrors the
        // state as "on" or "off".
        if (bean.getOpen() == 1) {
            holder.checkIcon.setTag("on");
            holder.checkIcon.setSelected(true);
        } else {
            holder.checkIcon.setTag("off");
            holder.checkIcon.setSelected(false);
        }

        // The click does not set the selected state itself; notifyItemChanged rebinds the row, and
        // the check above then selects the icon from the new flag.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getOpen() == 1) {
                    bean.setOpen(0);
                    holder.checkIcon.setTag("off");
                } else {
                    bean.setOpen(1);
                    holder.checkIcon.setTag("on");
                }
                notifyItemChanged(position);
            }
        });

        // The position is fixed at bind time, and PeriodClickListener reads the bean again through
        // getItem when clicked.
        holder.timeText.setOnClickListener(new PeriodClickListener(this, position));
    }

    /**
     * Each call replaces periodDialog. PeriodConfirmListener dismisses whatever dialog this field
     * holds when it runs. context must be a BaseActivity for the cast to work.
     */
    final void showPeriodDialog(int sH, int sM, int eH, int eM, PeriodSelectDialog.PeriodSelectListener listener) {
        periodDialog = new PeriodSelectDialog();
        if (listener != null) {
            periodDialog.setPeriodSelectListener(listener);
        }
        Bundle args = new Bundle();
        args.putString("commonSelectDialogTitle", context.getString(StringRes.text_select_time));
        args.putInt("BEGIN_HOUR", sH);
        args.putInt("BEGIN_MINUTE", sM);
        args.putInt("END_HOUR", eH);
        args.putInt("END_MINUTE", eM);

        periodDialog.setArguments(args);
        periodDialog.show(((BaseActivity) context).getSupportFragmentManager(), "DetectTimeSelectDialog");
    }

    /**
     * True only when the end is strictly later on the same day: 08:30 to 09:10 gives dh 1 and
     * passes, 08:30 to 08:30 gives dh 0 and a minute difference of 0 and fails, and 23:00 to 01:00
     * gives dh -22 and fails, so a range cannot cross midnight.
     */
    final boolean isEndAfterBegin(int bH, int bMi, int eH, int eMi) {
        int dh = eH - bH;
        return dh > 0 || (dh == 0 && eMi - bMi > 0);
    }

    /**
     * Looks up the time text and check icon once per row view so bindItem can reuse them.
     */
    public static class DetectTimePeriodViewHolder extends BaseViewHolder {

        private RoundTextView timeText;
        private ImageView checkIcon;

        public DetectTimePeriodViewHolder(View itemView) {
            super(itemView);

            timeText = (RoundTextView) itemView.findViewById(IdRes.detect_time);
            checkIcon = (ImageView) itemView.findViewById(IdRes.detect_time_check);
        }
    }
}
