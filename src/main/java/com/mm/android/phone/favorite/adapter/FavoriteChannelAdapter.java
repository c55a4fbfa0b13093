/*
 * Backs a list of favorite channels that can switch into a multi-select mode, tracking the chosen
 * rows both as entities and as positions. The public calls setData, setSelectMode, selectAll and
 * selectItem reset or extend that selection and then notify the SelectionListener. convert redraws
 * each row's check box from this shared state, and the check box's click handler toggles one row
 * in both lists. The listener is called without a null check, so the constructor needs a non-null
 * one.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider3.ProviderHub;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.mvp.entity.ChannelEntity2;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹通道列表
 */
public class FavoriteChannelAdapter extends DHBaseAdapter<ChannelEntity2> {

    private boolean selectMode = false;//是否是选择模式
    /**
     * Set by selectAll and cleared by setData, setSelectMode and any check-box click; while it is
     * true, convert ignores selectedPositions.
     */
    private boolean selectAllActive = false;//是否全选了
    //选中的 entity
    private List<ChannelEntity2> selectedItems = new ArrayList<>();
    //选中项的位置
    private List<Integer> selectedPositions = new ArrayList<>();

    private SelectionListener selectionListener;

    public FavoriteChannelAdapter(Context context, int itemLayoutResId, SelectionListener selectionListener) {
        super(context, itemLayoutResId);
        this.selectionListener = selectionListener;
    }

    /**
     * Loading new data leaves select mode and empties selectedItems before the base adapter takes
     * the rows.
     */
    @Override
    public void setData(List<ChannelEntity2> data) {
        selectMode = false;
        selectAllActive = false;
        selectedItems.clear();
        selectionListener.onSelectionChanged();
        super.setData(data);
    }

    /**
     * Marks every current row as selected by entity only and leaves selectedPositions unchanged,
     * so rows appear checked through the selectedItems test, which convert applies only in select
     * mode.
     */
    public void selectAll() {
        selectAllActive = true;
        notifyDataSetChanged();
        selectedItems.clear();
        selectedItems.addAll(getData());
        selectionListener.onSelectionChanged();
    }

    /**
     * 进入选择模式，就要清空掉之前的数据
     */
    public void setSelectMode(boolean selectMode) {
        // Turning select mode on or off both drop the whole selection and the select-all flag
        // before the listener is notified.
        this.selectMode = selectMode;
        selectAllActive = false;
        notifyDataSetChanged();
        selectedItems.clear();
        selectedPositions.clear();
        selectionListener.onSelectionChanged();
    }

    /**
     * Adds the row at pos to both selection lists without checking for duplicates, so calling it
     * twice for one row stores it twice.
     */
    public void selectItem(int pos) {
        selectedItems.add(getItem(pos));
        selectedPositions.add(pos);
        selectionListener.onSelectionChanged();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so it keeps changing with later
     * selections; the log line records only its size.
     */
    public List<ChannelEntity2> getSelectedItems() {
        LogUtil.i("info", "s:"+selectedItems.size());
        return selectedItems;
    }

    /**
     * 选择监听
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }


    /**
     * Each bind first resets the check box to unchecked with tag false, because recycled row views
     * keep the image and tag of the row they last showed; the checked state is then rebuilt from
     * the selection lists.
     */
    @Override
    public void convert(final DHBaseViewHolder holder, final ChannelEntity2 item, final int position, ViewGroup parent) {
        TextView channelNameView = (TextView) holder.findViewById(R.id.channel_name);
        TextView devNameView = (TextView) holder.findViewById(R.id.dev_name);
        ImageView deleteView = (ImageView) holder.findViewById(R.id.cloud_icon);
        ImageView checkView1 = (ImageView) holder.findViewById(R.id.fav_no_check);
        final ImageView checkView2 = (ImageView) holder.findViewById(R.id.fav_check);
        checkView2.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_check_n);
        checkView2.setTag(false);

        // In standard mode neither check view is shown, so rows can't be selected by tapping;
        // otherwise select mode swaps the unchecked placeholder for the clickable check box.
        boolean isStandard = ProviderHub.getDMSSDeviceCompatibleModule().isStandard();

        if(isStandard) {
            checkView1.setVisibility(View.GONE);
            checkView2.setVisibility(View.GONE);
        } else {
            if (selectMode) {
                checkView1.setVisibility(View.GONE);
                checkView2.setVisibility(View.VISIBLE);
            } else {
                checkView1.setVisibility(View.VISIBLE);
                checkView2.setVisibility(View.GONE);
            }
        }

        holder.findViewById(R.id.channel_icon).setVisibility(View.VISIBLE);
        holder.findViewById(com.mm.android.mobilecommon.R.id.line).setVisibility(View.VISIBLE);
        devNameView.setVisibility(View.GONE);
        //通道名
        channelNameView.setText(getChannelName(item));

        deleteView.setVisibility(View.GONE);
        //全选情况设置所有的为选中的
        if (selectMode && selectedItems.contains(item)) {
            checkView2.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_check_h);
            checkView2.setTag(true);
        }

        if(!selectAllActive && selectedPositions.contains(position)) {
            checkView2.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_check_h);
            checkView2.setTag(true);
        }
        // Each click flips the tag-driven state of this box: a true tag removes the row's entity
        // and position from the selection, a false tag adds them, and any click ends select-all.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllActive = false;
                Boolean tag = (Boolean) v.getTag();
                if (tag) {
                    ((ImageView) v).setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_check_n);
                    selectedItems.remove(getItem(position));
                    // Integer.valueOf makes List.remove drop the matching value instead of the
                    // element at that index.
                    selectedPositions.remove(Integer.valueOf(position));
                    selectionListener.onSelectionChanged();
                } else {
                    ((ImageView) v).setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_check_h);
                    selectedItems.add(getItem(position));
                    selectedPositions.add(position);
                    selectionListener.onSelectionChanged();
                }
                v.setTag(!tag);
            }
        };
        checkView2.setOnClickListener(onClickListener);
    }

    /**
     * Takes the part after the first " - " separator of the key, for example "A - B - C" gives
     * "B"; a null item, an empty key or a key without the separator yields an empty string.
     */
    private String getChannelName(ChannelEntity2 item) {
        String channelName = "";
        if (item != null && StringUtils.notNullNorEmpty(item.getKey())) {
            String entityId = item.getKey();
            String[] tmp = entityId.split(" - ");
            if (tmp.length >= 2) {
                channelName = tmp[1];
            }
        }
        return channelName;
    }
}
