/*
 * Displays named entries as icon-and-title cells that can be reordered or removed by touch, with
 * changes kept only in the adapter's list. Each NamedCount supplies the title and, through its
 * count, the drawable resource for the icon.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.common.R;

import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.ItemTouchAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.NamedCount;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.Collections;

public class HomeModelAdapter extends BaseSingleTypeAdapter<NamedCount, HomeModelAdapter.HomeModelOprationViewHolder> implements ItemTouchAdapter {

    @Override
    public void bindItem(HomeModelOprationViewHolder helper, NamedCount item, int pos) {
        // The first cell gets a 19 dp left margin and every other cell is reset to 0, so recycled
        // cells do not carry that margin.
        if (pos == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.rootLayout.getLayoutParams();
            params.leftMargin = UIUtils.dp2px(context, 19f);
            helper.rootLayout.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.rootLayout.getLayoutParams();
            params.leftMargin = 0;
            helper.rootLayout.setLayoutParams(params);
        }

        // The count is used as a drawable resource id, so it must name a valid drawable.
        helper.iconView.setImageResource(item.getCount());
        helper.titleView.setText(item.getName());
    }

    @Override
    public HomeModelOprationViewHolder createViewHolder(View view) {
        return new HomeModelOprationViewHolder(view);
    }

    @Override
    public void onItemSwiped(int position) {
        // Swipes and moves change only the in-memory list and notify the RecyclerView; nothing is
        // saved.
        getItems().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        Collections.swap(getItems(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Protected, so instances come from subclasses or this package; the layout id passed to the
     * base adapter is 0.
     */
    protected HomeModelAdapter() {
        super(0);
    }

    public static class HomeModelOprationViewHolder extends BaseViewHolder {

        public final TextView titleView;
        public final ImageView iconView;
        private LinearLayout rootLayout;

        public HomeModelOprationViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.text);
            iconView = (ImageView) view.findViewById(R.id.handle);
            rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        }
    }
}
