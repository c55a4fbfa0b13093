/*
 * Shows week-day labels as a single-choice list, with selectedPosition marking the highlighted
 * row. A click on another row rebinds the old and new rows so each gets the right style, then
 * reports the new index to the listener. setWeekSelectListener needs to have run before the first
 * click that changes the selection, because the click calls the listener directly.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;

import app.ids.alt.ColorRes;
import app.ids.alt.IdRes;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

public class DetectTimeWeekAdapter extends BaseSingleTypeAdapter<String, DetectTimeWeekAdapter.DetectTimeWeekViewHolder> {

    /**
     * Starts at 0, so the first row is highlighted before any click.
     */
    private int selectedPosition = 0;
    private OnWeekSelectedListener listener;

    public DetectTimeWeekAdapter(int viewId) {
        super(viewId);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public DetectTimeWeekViewHolder createViewHolder(View convertView) {
        return new DetectTimeWeekViewHolder(convertView);
    }

    @Override
    public void bindItem(DetectTimeWeekViewHolder holder, String weekName, final int position) {
        // A null or empty name leaves the text view showing whatever it held before.
        if (StringUtils.notNullNorEmpty(weekName)) {
            holder.weekText.setText(weekName);
        }

        // Both style methods set every color, so a reused row view never keeps the other state's
        // look.
        if (selectedPosition == position) {
            applySelectedStyle(holder);
        } else {
            applyUnselectedStyle(holder);
        }
        holder.weekText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing: no rebind and no
                // callback.
                if (selectedPosition == position) {
                    return;
                }
                // The old row is notified before the index changes so it rebinds unselected; for
                // example, with 0 selected and row 3 tapped, rows 0 and 3 rebind and the listener
                // receives 3.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
                listener.onWeekSelected(selectedPosition);
            }
        });
    }

    public void  setWeekSelectListener(OnWeekSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the background both on the view and on its delegate, along with the pressed colors, so
     * the pressed look matches the selected state.
     */
    private void applySelectedStyle(DetectTimeWeekViewHolder holder) {
        holder.weekText.setBackgroundColor(context.getResources().getColor(ColorRes.color_common_default_main_bg));
        holder.weekText.getDelegate().setBackgroundColor(context.getResources().getColor(ColorRes.color_common_default_main_bg));
        holder.weekText.getDelegate().setBackgroundColorPressed(context.getResources().getColor(ColorRes.color_common_btn_main_bg_h));
        holder.weekText.setTextColor(context.getResources().getColor(ColorRes.color_common_button_text));
        holder.weekText.getDelegate().setTextColorPressed(context.getResources().getColor(ColorRes.color_common_all_list_bg_h));
    }

    private void applyUnselectedStyle(DetectTimeWeekViewHolder holder) {
        holder.weekText.setBackgroundColor(context.getResources().getColor(ColorRes.color_common_all_page_list_bg));
        holder.weekText.getDelegate().setBackgroundColor(context.getResources().getColor(ColorRes.color_common_all_page_list_bg));
        holder.weekText.getDelegate().setBackgroundColorPressed(context.getResources().getColor(ColorRes.color_common_all_page_list_bg));
        holder.weekText.getDelegate().setTextColorPressed(context.getResources().getColor(ColorRes.color_common_main_text_transparent));
        holder.weekText.setTextColor(context.getResources().getColor(ColorRes.color_common_main_text));
    }


    /**
     * Holds the single week label view looked up once per row.
     */
    public static class DetectTimeWeekViewHolder extends BaseViewHolder {

        private RoundTextView weekText;

        public DetectTimeWeekViewHolder(View itemView) {
            super(itemView);

            weekText = (RoundTextView) itemView.findViewById(IdRes.rtv_week);
        }
    }

    /**
     * Receives the index of the newly selected row after both rows have been asked to rebind.
     */
    public interface OnWeekSelectedListener {
        void onWeekSelected(int position);
    }
}
