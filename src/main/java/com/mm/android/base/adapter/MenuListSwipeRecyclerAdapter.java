/*
 * Binds a list of MenuItem objects into RecyclerView rows whose look depends on ProviderHub's
 * isIconOnlyMenu flag: in icon-only mode rows are 70dp tall with a centred icon and no title,
 * otherwise 50dp with the title shown and the icon at the left. One row, selectedPosition, is
 * drawn as selected, and setSelectedPosition also records that item's id for getSelectedId.
 * setMenuItems swaps the list and redraws.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.MenuItem;

import java.util.List;

public class MenuListSwipeRecyclerAdapter extends RecyclerView.Adapter<MenuListSwipeRecyclerAdapter.ViewHolder> {
    private List<MenuItem> menuItems;
    private Context context;
    private LayoutInflater inflater;

    private int selectedId;
    /**
     * Defaults to 0, so the first row is drawn selected until setSelectedPosition is called; -1
     * selects no row.
     */
    private int selectedPosition;

    public MenuListSwipeRecyclerAdapter(List<MenuItem> slidingMenuItems, Context context) {
        this.menuItems = slidingMenuItems;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * RelativeLayout.LayoutParams.removeRule, used below, needs API 17, which this annotation
     * declares.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Height and icon rules are set on each bind because rows are recycled: removeRule undoes
        // a centring left by an earlier icon-only bind.
        ViewGroup.LayoutParams layoutParams = viewHolder.layout.getLayoutParams();
        RelativeLayout.LayoutParams imgeLayout = (RelativeLayout.LayoutParams) viewHolder.icon.getLayoutParams();
        int selectedBackground = R.color.color_common_all_list_bg_h;

        if (ProviderHub.getDmssCompatibleProvider().isIconOnlyMenu()) {
            viewHolder.title.setVisibility(View.GONE);
            selectedBackground = R.color.color_common_btn_main_bg_h;
            layoutParams.height = AppUtils.dp2px(context, 70.0F);
            imgeLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(menuItems.get(position).getTitle());
            layoutParams.height = AppUtils.dp2px(context, 50.0F);
            imgeLayout.removeRule(RelativeLayout.CENTER_IN_PARENT);
            imgeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        viewHolder.icon.setLayoutParams(imgeLayout);
        viewHolder.layout.setLayoutParams(layoutParams);
        // The normal image is set first; for the selected row in icon-only mode it is then
        // replaced by the selected image, so this call must stay before that branch.
        viewHolder.icon.setImageResource(menuItems.get(position).getImageID());

        if (selectedPosition == (position)) {
            viewHolder.layout.setBackgroundResource(selectedBackground);
            viewHolder.icon.setSelected(true);
            viewHolder.selectedIcon.setVisibility(View.GONE);
            if(ProviderHub.getDmssCompatibleProvider().isIconOnlyMenu()){
                viewHolder.icon.setImageResource(menuItems.get(position).getSelectedImageId());
            }
        } else {
            viewHolder.layout.setBackgroundResource(R.color.color_transParent);
            viewHolder.icon.setSelected(false);
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh rows; a non-negative position
     * must be a valid index into menuItems.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (selectedPosition == -1) {
            setSelectedId(-1);
        }else {
            setSelectedId(menuItems.get(selectedPosition).getId());
        }
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }


    @Override
    public int getItemCount() {
        return menuItems == null ? 0 : menuItems.size();
    }

    @Override
    public MenuListSwipeRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(com.mm.android.FrontlineWatcher.R.layout.slidingmenu_menu_child_item, viewGroup, false);
        return new MenuListSwipeRecyclerAdapter.ViewHolder(view);
    }

    /**
     * selectedPosition is kept as it was, so after the swap it points into the new list.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
        notifyDataSetChanged();
    }

    public int getSelectedId() {
        return selectedId;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;
        public View layout;
        public ImageView selectedIcon;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.menu_child_name);
            icon = (ImageView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.menu_child_icon);
            layout = (View) view.findViewById(com.mm.android.FrontlineWatcher.R.id.slidemenu_menu_child_item_layout);
            selectedIcon = (ImageView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.menu_child_selected_icon);
        }
    }
}
