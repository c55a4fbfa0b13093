/*
 * Shows the home menu as a row of icon-and-title cells that the user can reorder or remove by
 * touch. Binding picks the icon and title from each item's index and tints the icon from its
 * position. After a drag, the tint therefore follows the slot rather than the item. Moves are
 * saved through DssConfigPreferencesUtils right away, so the new order persists, while swipes only
 * remove the item from the adapter's list.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.common.R;
import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.ItemTouchAdapter;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.Collections;

public class HomeMenuAdapter extends BaseSingleTypeAdapter<NewMenuItem, HomeMenuAdapter.HomeModelOprationViewHolder> implements ItemTouchAdapter {

    /**
     * Titles are looked up by item index 0 to 6, so the array needs at least seven entries.
     */
    private String[] titles;
    /**
     * Width in pixels that the large-screen layout divides among the cells.
     */
    private int screenWidth;

    public HomeMenuAdapter(int layoutResId, String[] titles, int screenWidth) {
        super(layoutResId);
        this.titles = titles;
        this.screenWidth = screenWidth;
    }

    @Override
    public void bindItem(HomeModelOprationViewHolder helper, NewMenuItem item, int pos) {
        // Only the first cell gets a 7 dp left margin, and every other cell is reset to 0 so a
        // recycled first cell does not carry it.
        if (pos == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.rootLayout.getLayoutParams();
            params.leftMargin = UIUtils.dp2px(context, 7f);
            helper.rootLayout.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.rootLayout.getLayoutParams();
            params.leftMargin = 0;
            helper.rootLayout.setLayoutParams(params);
        }

        // in this mode seven items share the screen width
        if (ProviderHub.getLocalDataProvider().isLargeScreen()) {
            // Takes 7 dp off each side, divides the rest by seven and subtracts 7 dp per cell for
            // spacing; e.g. 1080 px at 3x density gives (1080 - 42) / 7 - 21 = 148 - 21 = 127 px
            // using integer division. The width is written into the params object the view already
            // holds.
            int w = (screenWidth - UIUtils.dp2px(context, 7f) * 2) / 7 - UIUtils.dp2px(context, 7f);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.rootLayout.getLayoutParams();
            params.width = w;
        }


        switch (item.getIndex()) {
            // Index -10 is a blank cell with the empty icon and no title.
            case -10:
                helper.iconView.setImageResource(R.drawable.menu_more_empty_n);
                helper.titleView.setText("");
                break;
            case 0:
                helper.iconView.setImageResource(R.drawable.menu_body_livepreview_n);
                helper.titleView.setText(titles[item.getIndex()]);
                break;
            case 1:
                helper.iconView.setImageResource(R.drawable.menu_body_video_playback_n);
                helper.titleView.setText(titles[item.getIndex()]);
                break;
            case 2:
                helper.iconView.setImageResource(R.drawable.menu_body_passenger);
                helper.titleView.setText(titles[item.getIndex()]);
                break;
            case 3:
                helper.iconView.setImageResource(R.drawable.menu_body_favorite_n);
                helper.titleView.setText(titles[item.getIndex()]);
                break;
            case 4:
                helper.iconView.setImageResource(R.drawable.menu_body_cloud_n);
                helper.titleView.setText(titles[item.getIndex()]);
                break;
            case 5:
                helper.iconView.setImageResource(R.drawable.menu_body_localfile_n);
                helper.titleView.setText(titles[item.getIndex()]);
                break;
            case 6:
                helper.iconView.setImageResource(R.drawable.menu_body_video_access_n);
                helper.titleView.setText(titles[item.getIndex()]);
                break;
            default:
                break;
        }
        // The tint depends on the slot, not the item: position 0 uses the main background color
        // and positions 1 to 7 use their own menu colors. Later positions leave the filter as it
        // was.
        switch (pos) {
            case 0:
                helper.iconView.setColorFilter(context.getResources().getColor(R.color.color_common_default_main_bg));
                break;
            case 1:
                helper.iconView.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_1));
                break;
            case 2:
                helper.iconView.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_2));
                break;
            case 3:
                helper.iconView.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_3));
                break;
            case 4:
                helper.iconView.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_4));
                break;
            case 5:
                helper.iconView.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_5));
                break;
            case 6:
                helper.iconView.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_6));
                break;
            case 7:
                helper.iconView.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_7));
                break;
            default:
                break;
        }
    }

    @Override
    public HomeModelOprationViewHolder createViewHolder(View view) {
        return new HomeModelOprationViewHolder(view);
    }

    @Override
    public void onItemSwiped(int position) {
        // Removes the item from the backing list and notifies; the saved menu order is not updated
        // here.
        getItems().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // Swaps the two entries, notifies the move and saves the whole reordered list through
        // seIndexMenu; returning true accepts the move.
        Collections.swap(getItems(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        DssConfigPreferencesUtils.getInstance(context).seIndexMenu(getItems());
        return true;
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
