/*
 * Shows a two-level tree of devices and their channels for choosing the members of a favorite
 * group, with a check icon on each row. A click on the icon calls setFavorite, which sets the
 * favorite flag on the rows and keeps two lists, favoriteList and selectedList, in step. Helpers
 * then recompute a parent's all, half or none state from its children. Group dev type 1 allows
 * only one favorite at a time, while other types let whole devices or single channels be added,
 * checked against a limit of 256 that includes the group's existing channels. Each change that
 * passes the limit checks ends by redrawing the list and notifying the FavoriteChangeListener.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹选择设备/通道的适配器
 */
public class FavoriteDeviceAdapter extends DHBaseAdapter<ListElement> {

    protected Context context;
    /**
     * Row list given to the constructor; most scans use it, while findElementById scans getData()
     * instead, so both are expected to hold the same rows.
     */
    private List<ListElement> elements;

    //展开图标
    private int expandedIcon = R.drawable.selector_downopen_icon;
    //往右树形图标
    private int collapsedIcon = R.drawable.selector_rightopen_icon;
    //通道图标
    private int channelIcon = com.mm.android.mobilecommon.R.drawable.common_list_channel_n;
    //选中图标
    private int selectedIcon = com.mm.android.mobilecommon.R.drawable.common_body_check_h;
    //收藏图标
    private int favoriteIcon = com.mm.android.mobilecommon.R.drawable.common_body_check_h;
    //非选中
    private int noSelectedIcon = com.mm.android.mobilecommon.R.drawable.common_body_check_n;
    //半选中
    private int halfSelectIcon = com.mm.android.mobilecommon.R.drawable.common_body_checkhalf_n;

    /**
     * Rows currently counted as favorites; selectedList mirrors it, except that a parent added
     * because all its children are favorites can go only into this list.
     */
    private ArrayList<ListElement> favoriteList = new ArrayList<>();

    /**
     * Its size plus the group's existing channel count is what the 256 limit is checked against.
     */
    private ArrayList<ListElement> selectedList = new ArrayList<>();

    private Group group;
    private FavoriteChangeListener favoriteChangeListener;

    public FavoriteDeviceAdapter(Context context, int itemLayoutResId, List<ListElement> data, Group group, FavoriteChangeListener favoriteChangeListener) {
        super(context, itemLayoutResId);
        this.context = context;
        this.elements = data;
        this.group = group;
        this.favoriteChangeListener = favoriteChangeListener;
    }

    /**
     * 当孩子变化时，若父层下收藏的孩子不超过一个，则取消收藏父层；
     * 返回父层下的通道是否全部收藏
     */
    private boolean refreshParentFavorite(ListElement currentElement) {
        // Scans the direct children of currentElement that have no children of their own:
        // favoriteTotals counts those flagged favorite and totals counts those with previewNum -1.
        // With three such children all favorited it returns true, and with two of three it returns
        // false. Zero or one favorite also unflags the parent and drops it from both lists, even
        // when it then returns true, as happens with a single child that is favorited.
        int totals = 0;
        int favoriteTotals = 0;
        boolean isSelectAll = false;
        ListElement element;
        for (int i = 0; i < elements.size(); i++) {
            element = elements.get(i);
            if (element.getParent() == currentElement.getId() && !element.isMhasChild()) {
                if (element.getIsFavorite() == 1)
                    favoriteTotals += 1;

                if (element.previewNum == -1)
                    totals += 1;

            }
        }

        if (favoriteTotals <= 1) {
            currentElement.setIsFavorite(0);
            favoriteList.remove(currentElement);
            selectedList.remove(currentElement);
        }

        if (favoriteTotals >= totals) {
            isSelectAll = true;
        } else {
            isSelectAll = false;
        }
        return isSelectAll;
    }


    private boolean isFavorite(ListElement element) {
        // Only the value 1 counts as favorite.
        return element.getIsFavorite() == 1 ? true : false;
    }

    public interface FavoriteChangeListener {
        void onFavoriteChanged();
    }

    @Override
    public void convert(DHBaseViewHolder holder, final ListElement item, final int position, ViewGroup parent) {
        ImageView magicView = (ImageView) holder.findViewById(R.id.device_magin);
        ImageView icon = (ImageView) holder.findViewById(R.id.device_icon);
        TextView tv_desc = (TextView) holder.findViewById(R.id.device_item_desc);
        ImageView arrowView = (ImageView) holder.findViewById(R.id.device_arrow);
        View rootView = (View) holder.findViewById(R.id.root);

        final ListElement element = getItem(position);
        magicView.setVisibility(View.VISIBLE);
        if (!element.isMhasParent()) {
            if (element.isExpanded()) {
                magicView.setBackgroundResource(expandedIcon);
            } else {
                magicView.setBackgroundResource(collapsedIcon);
            }
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(channelIcon);
            magicView.setVisibility(View.GONE);
        }
        tv_desc.setText(element.getName());
        int paddingLeft = context.getResources().getDimensionPixelOffset(com.mm.android.mobilecommon.R.dimen.device_item_left_padding);
        if (element.getId() == -4) {
            magicView.setVisibility(View.GONE);
            tv_desc.setTextColor(context.getResources().getColorStateList(R.color.color_common_main_text));
            tv_desc.setPadding(paddingLeft / 2, 0, 0, 0);
            arrowView.setVisibility(View.GONE);
            holder.getConvertView().setPadding(0, 0, 0, 0);
        } else {
            tv_desc.setPadding(0, 0, 0, 0);
            arrowView.setVisibility(View.VISIBLE);
            rootView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.table_single_item);
        }

        // The icon's tag records the state a click acts on. Tag 1 is a favorite in other dev
        // types, tag 2 is a favorite in dev type 1 or any row already in favoriteList, and tag 3
        // is an unselected row. The favorite and selected drawables are the same resource, so only
        // the tag tells states 1 and 2 apart.
        if (element.getIsFavorite() == 1) {
            if (group.getDevType() == 1) {
                // For dev type 1, binding a favorite row not yet in favoriteList calls
                // setFavorite(true), which first clears every other favorite.
                arrowView.setBackgroundResource(favoriteIcon);
                arrowView.setTag(2);
                if (!favoriteList.contains(element)) {
                    favoriteList.add(element);
                    setFavorite(true, element);
                }
            } else {
                arrowView.setBackgroundResource(selectedIcon);
                arrowView.setTag(1);
            }
        } else {
            if (favoriteList.contains(element)) {
                arrowView.setBackgroundResource(favoriteIcon);
                arrowView.setTag(2);
            } else {
                arrowView.setBackgroundResource(noSelectedIcon);
                arrowView.setTag(3);
            }
        }
        // For dev type 0, a half-selected parent gets the half icon but keeps its tag, so a click
        // still acts on whatever state the tag holds.
        if (element.isMhasChild() && group.getDevType() == 0) {
            if (element.getSelectState() == ListElement.SELECT_STATE.HALF_SELECTED) {
                arrowView.setBackgroundResource(halfSelectIcon);
            }
        }

        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags 1 and 2 remove the favorite and tag 3 adds it; each bind sets the tag
                // above, so the cast always finds an int.
                int tag = (int) v.getTag();
                switch (tag) {
                    case 1:
                    case 2:
                        setFavorite(false, element);
                        break;
                    case 3:
                        setFavorite(true, element);
                        break;
                }
            }
        });
    }

    public List<ListElement> getElements() {
        return elements;
    }

    private void setFavorite(boolean isSelect, ListElement currentElement) {
        // Dev type 1 allows one favorite, so both lists and every row's favorite flag are cleared
        // before the new choice is applied.
        if (group.getDevType() == 1) {
            favoriteList.clear();
            if (selectedList.size() > 0) {
                selectedList.clear();
            }
            ListElement ele;
            for (int i = 0; i < elements.size(); i++) {
                ele = elements.get(i);
                if (ele.getIsFavorite() == 1) {
                    ele.setIsFavorite(0);
                }
            }
        }

        // Holds isMhasChild(), so it is true for rows that have children and picks the device
        // branch below; arrList gathers rows added in this call so they can be undone.
        boolean currentChildEmpty = currentElement.isMhasChild();
        ArrayList arrList = new ArrayList();
        //为收藏设备
        if (currentChildEmpty) {
            if (isSelect) {
                currentElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                currentElement.setIsFavorite(1);
                favoriteList.add(currentElement);
                selectedList.add(currentElement);

                ListElement element;
                //把子通道加入收藏
                for (int n = 0; n < elements.size(); n++) {
                    element = elements.get(n);
                    if (currentElement.getId() == element.getParent() && !favoriteList.contains(element) && element.getPreviewNum() == -1) {
                        element.setIsFavorite(1);
                        arrList.add(element);
                    }
                }

                // Rolls back the device and its new children if the total would pass 256. For
                // example, 250 channels already in the group, the device itself in selectedList
                // and 6 new children give 6 + 250 + 1 = 257, so nothing is kept and a toast is
                // shown without calling the listener.
                if (arrList.size() + group.getChannelMap().size() + selectedList.size() > 256) {
                    currentElement.setIsFavorite(0);
                    favoriteList.remove(currentElement);
                    selectedList.remove(currentElement);
                    for (int r = 0; r < arrList.size(); r++) {
                        ((ListElement) arrList.get(r)).setIsFavorite(0);
                    }
                    updateSelectState(currentElement);
                    notifyDataSetChanged();
                    Toast.makeText(context, context.getString(com.mm.android.mobilecommon.R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                }

                favoriteList.addAll(arrList);
                selectedList.addAll(arrList);
            } else { //取消收藏设备
                currentElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                currentElement.setIsFavorite(0);
                favoriteList.remove(currentElement);
                selectedList.remove(currentElement);

                ListElement element;
                // Unfavoriting a device clears every row whose parent is this device, whatever its
                // previewNum.
                for (int x = 0; x < elements.size(); x++) {
                    element = elements.get(x);
                    if (currentElement.getId() == element.getParent()) {
                        element.setIsFavorite(0); //UNCHECK
                        favoriteList.remove(element);
                        selectedList.remove(element);
                    }
                }
            }
        } else { //为收藏通道
            // A channel row needs its parent row; if none is found this branch changes nothing,
            // though the common steps below still run.
            ListElement tmpElement = findElementById(currentElement.getParent());
            if (tmpElement != null) {
                if (isSelect) {
                    currentElement.setIsFavorite(1);
                    selectedList.add(currentElement);
                    favoriteList.add(currentElement);
                    // 判断如果子层全部收藏则收藏父层
                    boolean isSelectAll = refreshParentFavorite(tmpElement);
                    // When every counted child is a favorite, the parent is marked all-selected
                    // and added to favoriteList only; otherwise its state is recomputed from its
                    // children.
                    if (isSelectAll) {
                        tmpElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        if (!favoriteList.contains(tmpElement)) {
                            arrList.add(tmpElement);
                            favoriteList.addAll(arrList);
                        }
                    } else {
                        updateSelectState(tmpElement);
                    }
                } else {
                    // 由于删除，故如果孩子层没有一个被选中，则父层也不选中
                    currentElement.setIsFavorite(0); //UNCHECK
                    favoriteList.remove(currentElement);
                    selectedList.remove(currentElement);
                    updateSelectState(tmpElement);
                }
            }
        }

        // Second limit check, on the final list size. Device rows fail only above 256 and return
        // before the redraw and listener call with their flags still set. Channel rows fail at 256
        // and are rolled back, together with any parent added through arrList, before the toast;
        // for example, 250 group channels and 6 selected rows undo a channel pick.
        if (isSelect) {
            if (currentChildEmpty) {
                if ((selectedList.size() + group.getChannelMap().size()) > 256) {
                    Toast.makeText(context, context.getString(com.mm.android.mobilecommon.R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if ((selectedList.size() + group.getChannelMap().size()) >= 256) {
                    favoriteList.remove(currentElement);
                    selectedList.remove(currentElement);
                    currentElement.setIsFavorite(0);
                    favoriteList.removeAll(arrList);
                    ListElement parentElement = findElementById(currentElement.getParent());
                    if (parentElement != null) {
                        updateSelectState(parentElement);
                    }
                    Toast.makeText(context, context.getString(com.mm.android.mobilecommon.R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (!favoriteList.contains(currentElement)) {
                favoriteList.add(currentElement);
            }
            // For a channel row whose previewNum is not -1, the device's zero channels are cleared
            // first. The row is then flagged and added again because it may be one of the rows
            // just cleared.
            if (!currentChildEmpty) {
                // 清除该设备下所有直连通道
                int deviceID = currentElement.getId();
                if (currentElement.getPreviewNum() != -1) {
                    clearZeroChannels(deviceID, currentElement);
                }
                currentElement.setIsFavorite(1);
                if (!favoriteList.contains(currentElement)) {
                    favoriteList.add(currentElement);
                }
                if (!selectedList.contains(currentElement)) {
                    selectedList.add(currentElement);
                }
            }
        } else {
            currentElement.setIsFavorite(0);
            favoriteList.remove(currentElement);
            selectedList.remove(currentElement);
        }
        notifyDataSetChanged();
        if (favoriteChangeListener != null) {
            favoriteChangeListener.onFavoriteChanged();
        }
    }

    /**
     * Linear scan of getData() that returns the first row with the id, or null.
     */
    private ListElement findElementById(int id) {
        ListElement element;
        ListElement result = null;
        for (int x = 0; x < getData().size(); x++) {
            element = getData().get(x);
            if (element.getId() == id) {
                result = element;
                break;
            }
        }
        return result;
    }

    // 清除选中设备下所有直连通道
    private void clearZeroChannels(int id, ListElement element) {
        // Finds the device that owns this id as a channel and returns early if there is none.
        // Otherwise every leaf row whose id matches one of that device's zero channels is
        // unflagged, removed from both lists and set to no-selected, comparing each row with each
        // channel.
        Device deviceBean = DeviceManager.instance().getDeviceByChannelID(id);
        if (deviceBean == null) {
            return;
        }
        List<Channel> list = ChannelManager.instance().getZeroChannelsByDid(deviceBean.getId());
        ListElement item;
        for (int x = 0; x < elements.size(); x++) {
            item = elements.get(x);
            for (Channel channel : list) {
                int currentId = item.getId();

                if (channel.getId() == currentId && !item.isMhasChild()) {
                    item.setIsFavorite(0);
                    favoriteList.remove(item);
                    selectedList.remove(item);
                    item.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                }
            }
        }
    }

    private ListElement.SELECT_STATE updateSelectState(ListElement element) {
        // Counts favorited leaf children with previewNum -1 and sets the parent from that count.
        // None clears the parent from both lists as no-selected, and some gives half-selected. A
        // count equal to the number of children flags the parent favorite and adds it to both
        // lists. For example, two favorites among four children yields HALF_SELECTED, and a parent
        // with no counted children falls into the first case.
        final ArrayList<ListElement> childList = getChildElements(element.getId(), element.getIsFavorite());
        int total = 0;
        ListElement item;
        for (int x = 0; x < childList.size(); x++) {
            item = childList.get(x);
            if (item.getParent() == element.getId() && !item.isMhasChild() && item.previewNum == -1) {
                if (isFavorite(item)) {
                    total += 1;
                }
            }
        }

        if (total == 0) {
            element.setIsFavorite(0);
            favoriteList.remove(element);
            selectedList.remove(element);
            element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            return ListElement.SELECT_STATE.NO_SELECTED;
        } else if (total > 0 && total < childList.size()) {
            element.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
            return ListElement.SELECT_STATE.HALF_SELECTED;
        } else {
            element.setIsFavorite(1);
            if (!favoriteList.contains(element)) {
                favoriteList.add(element);
            }
            if (!selectedList.contains(element)) {
                selectedList.add(element);
            }
            return ListElement.SELECT_STATE.ALL_SELECTED;
        }
    }

    private ArrayList<ListElement> getChildElements(int id, final int favorited) {
        // Returns the rows whose parent is id and whose previewNum is -1, in list order.
        ArrayList<ListElement> temp = new ArrayList<>();
        ListElement item;
        for (int x = 0; x < elements.size(); x++) {
            item = elements.get(x);
            if (id == item.getParent() && item.previewNum == -1) {
                temp.add(item);
            }
        }
        return temp;
    }

    public int countFavoriteDevices() {
        // Counts favorited rows that have a parent, that is channel rows; top-level rows never add
        // to the count.
        int index = 0;
        for (int i = 0; i < elements.size(); ++i) {
            if (elements.get(i).isMhasParent()) {
                if (elements.get(i).getIsFavorite() == 1)
                    ++index;
            }

        }
        return index;
    }
}
