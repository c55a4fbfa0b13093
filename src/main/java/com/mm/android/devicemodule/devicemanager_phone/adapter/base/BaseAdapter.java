/*
 * A generic RecyclerView adapter that places an optional header view before its items and an
 * optional footer view after them. The header uses view type -2, the footer -1, and items use
 * whatever types the subclass returns. Subclasses supply item types, holders and binding through
 * the three abstract methods and get item positions with the header slot already removed. Click
 * wiring happens when a holder is created: the holder receives the header, footer or item click
 * listener plus the matching map of child-view listeners keyed by view id. The footer takes a slot
 * only when items exist and one of the load-more flags is set.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Public and indexed by subclasses by item position. Changing its contents directly skips
     * change notifications, unlike setItems and addItems.
     */
    public List<T> items = new ArrayList<>();

    /**
     * Maps a child view id to its listener. Entries are attached only when a holder is created, so
     * entries added later reach new holders only.
     */
    public SparseArray<View.OnClickListener> itemViewListeners = new SparseArray<>(0);

    public SparseArray<View.OnClickListener> headerViewListeners = new SparseArray<>(0);

    public SparseArray<View.OnClickListener> footerViewListeners = new SparseArray<>(0);

    public Context context;

    private BaseViewHolder.ItemClickListener itemClickListener;

    private BaseViewHolder.HeaderClickListener headerClickListener;

    private BaseViewHolder.FooterClickListener footerClickListener;

    private boolean autoLoadMore;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached from the parent, so context stays null until the first holder is created.
        this.context = parent.getContext();
        BaseViewHolder vh = null;
        BaseViewHolder.ItemClickListener listener;
        SparseArray<View.OnClickListener> childListenrs;
        // The header and footer types only apply while their view exists. Otherwise -2 or -1 falls
        // through to createItemViewHolder.
        if (viewType == -2 && headerView != null) {
            // Forces full width and wrap-content height on the header view, whatever layout params
            // it carried before.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(layoutParams);
            // The default createHeaderViewHolder returns null, and the listener setup below is
            // skipped when vh is null.
            vh = createHeaderViewHolder(headerView);
            listener = headerClickListener;
            childListenrs = headerViewListeners;
        } else if (viewType == -1 && footerView != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(layoutParams);
            vh = new SimpleRecyViewHolder(footerView);
            listener = footerClickListener;
            childListenrs = footerViewListeners;
        } else {
            vh = createItemViewHolder(parent, viewType);
            listener = itemClickListener;
            childListenrs = itemViewListeners;
        }
        if (vh != null){
            vh.setViewType(viewType);
            vh.setClickListener(listener);
            bindViewListeners(vh,childListenrs);
        }
        return vh;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams =  holder.itemView.getLayoutParams();
        // In a StaggeredGridLayoutManager the header and footer span all columns. Item rows are
        // explicitly given a single span.
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams
        ) {
            boolean isFullSpan =  holder.getViewType() == -2 || holder.getViewType() == -1;
            ((StaggeredGridLayoutManager.LayoutParams)layoutParams).setFullSpan(isFullSpan);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == -2) {
            onBindHeader(holder);
        } else if (viewType == -1) {
            onBindFooter(holder);
        } else {
            // The header occupies adapter position 0, so with a header, adapter position 3 binds
            // item 2.
            bindItemViewHolder(holder, position - (headerView == null ? 0 : 1), viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return -2;
        }
        // The footer sits in the slot after the last item. With 5 items and a header, position 6
        // is the footer. Without a header, position 5 is.
        if (footerView != null && (loadMoreEnabled || autoLoadMore)) {
            if ((headerView == null ? position == items.size() : position == items.size() + 1)) {
                return -1;
            }
        }
        // Item types are asked for by item index, so the header slot is removed first.
        return getItemType(headerView == null ? position : position - 1);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            int footerCount = 0;
            // With 5 items, a header, a footer and load-more on, the count is 7. With load-more
            // off it is 6. With no items but a header, it is 1.
            if (items.size() > 0 && (loadMoreEnabled || autoLoadMore)) {
                footerCount = items.size() + (headerView == null ? 0 : 1) + (footerView == null ? 0 : 1);
            } else {
                footerCount = items.size() + (headerView == null ? 0 : 1);
            }
            return footerCount;
        }
        return 0;
    }

    /**
     * Replaces the contents in place, so the list returned by getItems stays the same object. A
     * null list is ignored; an empty list clears all items.
     */
    public void setItems(List<T> list) {
        if (list != null) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addItems(List<T> list) {
        if (list != null && list.size() > 0) {
            items.addAll(list);
            // The inserted range starts after the old items, shifted by the header. With 4 old
            // items, 3 new ones and a header, the list holds 7, so 7 - 3 + 1 gives start 5 and
            // count 3.
            notifyItemRangeInserted(items.size() - list.size() + (headerView == null ? 0 : 1), list.size());
        }
    }

    //----------------------------------------------------------------边界视图--------------------------------------------------------
    private View headerView;

    private View footerView;

    private boolean loadMoreEnabled = false;

    /**
     * Applies every entry. setChildClickListener skips ids whose view is not found in the holder.
     */
    public void bindViewListeners(BaseViewHolder holder, SparseArray<View.OnClickListener> listeners) {
        for (int i = 0; i < listeners.size(); i++) {
            int key = listeners.keyAt(i);
            holder.setChildClickListener(key, listeners.get(key));
        }
    }

    public BaseViewHolder createHeaderViewHolder(View headerView) {
        return null;
    }

    public void onBindFooter(BaseViewHolder holder) {
    }

    public void onBindHeader(BaseViewHolder holder) {
    }

    //-----------------------------------------------------绑定方法和构建ViewHolder----------------------------------------------------

    public T getItem(int position) {
        if (position < 0 || position > getItemCount() - (items == null ? 0 : 1) || items == null) {
            return null;
        }
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItemClickListener(BaseViewHolder.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Returns -1 rather than 0 when the list is empty or null, so callers must not use the result
     * directly as a count.
     */
    public int getDataSize() {
        return items != null && items.size() != 0 ? items.size() : -1;
    }

    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Receives an item index without the header slot. Returning -2 or -1 would route the row to
     * the header or footer binding.
     */
    public abstract int getItemType(int position);

    /**
     * position is an index into items, already shifted past the header.
     */
    public abstract void bindItemViewHolder(BaseViewHolder holder, int position, int viewType);

    /**
     * A plain holder used for the footer view and, in BaseSingleTypeAdapter, for the header.
     */
    public static class SimpleRecyViewHolder extends BaseViewHolder {
        public SimpleRecyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
