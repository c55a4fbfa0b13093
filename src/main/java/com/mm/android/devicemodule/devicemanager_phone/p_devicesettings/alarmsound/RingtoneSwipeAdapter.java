/*
 * A list adapter over ring entries that shows each ring's name, a divider under every row except
 * the last, and a check mark on the selected ring. The selection is matched on the item's own
 * index, not its row position, and the mark shows only when showSelected is set. A swipe menu is
 * offered only for custom rings, and only when swiping is enabled for the whole list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.IdRes;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import java.util.List;

public class RingtoneSwipeAdapter extends CommonSwipeAdapter<RingstoneConfig.RingBean> {

    private int selectedIndex;

    private boolean showSelected;

    private boolean swipeEnabled;

    public RingtoneSwipeAdapter(int layoutId, List<RingstoneConfig.RingBean> list, int selectedIndex, boolean showSelected, boolean swipeEnabled, Context context, OnMenuItemClickListener onMenuItemClickListener) {
        super(layoutId, list, context, onMenuItemClickListener);

        this.selectedIndex = selectedIndex;
        this.showSelected = showSelected;
        this.swipeEnabled = swipeEnabled;

    }

    /**
     * This only stores the value; rows show the new mark the next time convert runs for them.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // The ring mode string is compared with the enum constant's name, so both a custom mode
        // and the swipeEnabled flag are needed.
        return TextUtils.equals(mList.get(position).getRingMode(), RingstoneConfig.RingType.custom.name()) && swipeEnabled;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return IdRes.swipe;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void convert(ViewHolder holder, RingstoneConfig.RingBean item, int position, ViewGroup parent) {
        View bottomLine = holder.findViewById(IdRes.bottom_line);
        TextView ringtoneNameTv = (TextView) holder.findViewById(IdRes.ringtone_name_tv);
        ImageView selectIcon = (ImageView) holder.findViewById(IdRes.ringtone_select_iv);
        // The last row hides its divider so the list has no trailing line.
        if (position == getCount() - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        ringtoneNameTv.setText(item.getName());
        // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or not
        // the row is selected.
        selectIcon.setVisibility((item.getIndex() == selectedIndex && showSelected) ? View.VISIBLE : View.INVISIBLE);
    }


}
