/*
 * Binds one area per RecyclerView row, showing the area name, how many of its zones are open and
 * an arming-state label. The label's color depends on whether the area is armed or disarmed. Row
 * margins are set by position: the first row has no top gap and every other row has 10dp, and only
 * the last row gets a 20dp bottom margin. The holder looks up its views once, and bindItem runs
 * for each row that is bound.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.alt.ColorRes;
import app.ids.alt.IdRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundRelativeLayout;

public class SecurityAdapter extends BaseSingleTypeAdapter<DataBean, SecurityAdapter.SecutityViewHolder> {

    public SecurityAdapter(int layoutId) {
        super(layoutId);
    }

    private void applyLevel2TextColor(TextView tv) {
        tv.setTextColor(context.getResources().getColor(ColorRes.color_common_level2_text));
    }

    @Override
    public void bindItem(SecutityViewHolder holder, DataBean item, int position) {

        // Both margins are written on every bind, not only for the edge rows, because holders are
        // recycled. A holder that once showed row 0 and later shows row 3 must get its 10dp top
        // margin back.
        if (position == 0) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            lp.topMargin = Utils.dp2px(context, 0.0F);
            holder.rootLayout.setLayoutParams(lp);
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            lp.topMargin = Utils.dp2px(context, 10.0F);
            holder.rootLayout.setLayoutParams(lp);
        }

        // With a single item, position 0 is also the last position, so that row gets a top margin
        // of 0 and a bottom margin of 20dp.
        if (position == getDataSize() - 1) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            lp.bottomMargin = Utils.dp2px(context, 20.0F);
            holder.rootLayout.setLayoutParams(lp);
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            lp.bottomMargin = Utils.dp2px(context, 0.0F);
            holder.rootLayout.setLayoutParams(lp);
        }

        holder.nameText.setText(item.getParentAreaName());
        // The count is joined to a fixed English suffix, so 3 gives "3 zone open".
        holder.scheduleText.setText(item.getParentZoneOpenNum() + " zone open");
        // getArmingStateText also sets the color of the view it is given, so it must receive the
        // same view that shows the label.
        holder.statusText.setText(getArmingStateText(item.getParentArmingState(), holder.statusText));
    }

    @Override
    public SecutityViewHolder createViewHolder(View itemView) {
        return new SecutityViewHolder(itemView);
    }

    /**
     * 根据区域状态值设置对应的状态描述
     */
    private String getArmingStateText(int armingState, TextView tv) {
        String text = "";
        switch (armingState) {
            case 1://全部布防
            case 5:
                text = context.getString(StringRes.arming_total);
                applyNavMainTextColor(tv);
                break;
            case 2://P1布防
                text = context.getString(StringRes.arming_P1);
                applyNavMainTextColor(tv);
                break;
            case 3://P2布防
                text = context.getString(StringRes.arming_P2);
                applyNavMainTextColor(tv);
                break;
            case 4://P布防
                text = context.getString(StringRes.arming_P);
                applyNavMainTextColor(tv);
                break;
            case 6://全部撤防
                applyLevel2TextColor(tv);
                text = context.getString(StringRes.arming_disarm);
                break;
        }
        return text;
    }

    private void applyNavMainTextColor(TextView tv) {
        tv.setTextColor(context.getResources().getColor(ColorRes.color_common_nav_main_text));
    }

    /**
     * The holder caches the four row views by id. bindItem reads rootLayout's layout params as
     * RecyclerView.LayoutParams.
     */
    public static class SecutityViewHolder extends BaseViewHolder {

        private TextView nameText;
        private TextView scheduleText;
        private TextView statusText;
        private RoundRelativeLayout rootLayout;

        public SecutityViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(IdRes.tv_name);
            scheduleText = (TextView) itemView.findViewById(IdRes.tv_schedule);
            statusText = (TextView) itemView.findViewById(IdRes.rtv_status);
            rootLayout = (RoundRelativeLayout) itemView.findViewById(IdRes.root_view);
        }
    }
}
