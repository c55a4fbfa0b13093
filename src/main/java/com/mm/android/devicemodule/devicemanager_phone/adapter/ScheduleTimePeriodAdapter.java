/*
 * Shows DetectWeekTimeBean periods as round text cells. A tap reports the position to the
 * OnItemClickListener. A long press opens a confirmation dialog whose delete button reports the
 * position to the OnDeleteListener, while its cancel button only closes the dialog. The handlers
 * call both listeners directly, so both must be set through their setters before rows can be
 * tapped or long-pressed.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;

import app.module.base.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

public class ScheduleTimePeriodAdapter extends BaseSingleTypeAdapter<DetectWeekTimeBean, ScheduleTimePeriodAdapter.DetectTimePeriodViewHolder> {

    private OnItemClickListener itemClickListener;
    private OnDeleteListener deleteListener;

    public ScheduleTimePeriodAdapter(int itemLayoutId) {
        super(itemLayoutId);
    }

    @Override
    public void bindItem(DetectTimePeriodViewHolder holder, DetectWeekTimeBean bean, final int position) {
        // Positions are captured at bind time, so after an item is removed the list has to be
        // rebound for the reported positions to match the data.
        holder.timeView.setText(bean.getTime());
        // Returning true consumes the long press, so releasing the finger does not also run
        // the click listener below.
        holder.timeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDeleteDialog(position);
                return true;
            }
        });
        holder.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public DetectTimePeriodViewHolder createViewHolder(View view) {
        return new DetectTimePeriodViewHolder(view);
    }

    public static class DetectTimePeriodViewHolder extends BaseViewHolder {

        private RoundTextView timeView;


        public DetectTimePeriodViewHolder(View itemView) {
            super(itemView);
            timeView = (RoundTextView) itemView.findViewById(R.id.detect_time);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.deleteListener = onDeleteListener;
    }

    /**
     * setCancelable(false) means the user must choose delete or cancel. The adapter never removes
     * the item itself; removing it and refreshing the list are left to the delete listener.
     */
    protected void showDeleteDialog(final int position) {
        new CommonAlertDialog.Builder(context)
                .setMessage(R.string.schedule_time_delete_item_tip).setCancelable(false)
                .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        deleteListener.onDelete(position);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // The adapter's context must be a BaseActivity for this cast to work; the
                        // dialog is not dismissed once that activity is finishing.
                        if (dialog.isShowing() && !((BaseActivity) context).isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public interface OnDeleteListener {
        /**
         * pos is the bound position of the long-pressed item.
         */
        void onDelete(int pos);
    }
}
