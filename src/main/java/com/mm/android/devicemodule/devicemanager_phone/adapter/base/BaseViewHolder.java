/*
 * Routes clicks for RecyclerView rows. A child registered with setChildClickListener gets its
 * listener directly. A click on the item view goes to the header, footer or item callback, chosen
 * by the view type that BaseAdapter stores with setViewType before it sets the listener. onClick
 * reads the type at click time, so that ordering has to hold before any click.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ItemClickListener clickListener;

    private int viewType;

    /**
     * Kept so onClick can check whether the clicked view has its own listener. If the item view's
     * own id is registered here, that listener wins over the header, footer and item callbacks.
     */
    private SparseArray<View.OnClickListener> childClickListeners = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setChildClickListener(@IdRes int child, View.OnClickListener l) {
        View childView = itemView.findViewById(child);
        if (childView != null) {
            childView.setOnClickListener(l);
            childClickListeners.put(child, l);
        }
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener listener = childClickListeners.get(v.getId());
        if (listener == null) {
            // For type -2 the stored listener must be a HeaderClickListener, and for -1 a
            // FooterClickListener, or the cast throws.
            if (viewType == -2) {
                if (clickListener != null) {
                    ((HeaderClickListener) clickListener).onHeaderClick(itemView,v);
                }
            } else if (viewType == -1) {
                if (clickListener != null) {
                    ((FooterClickListener) clickListener).onFooterClick(itemView,v);
                }
            } else {
                if (clickListener != null) {
                    // getLayoutPosition counts the header slot, so with a header, the first item
                    // reports position 1.
                    clickListener.onItemClick(v, this.getLayoutPosition());
                }
            }
        } else {
            listener.onClick(v);
        }
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
    public void setClickListener(ItemClickListener listener){
        this.clickListener = listener;
        // The item view becomes clickable only when a listener is given. Setting null later leaves
        // this holder attached to the item view, and onClick then finds no callback and does
        // nothing.
        if (this.clickListener != null) {
            itemView.setOnClickListener(this);
        }
    }

    /**
     * item点击监听
     */
    public  interface ItemClickListener {
        /**
         * item点击回调方法
         * @param v 点击的view，可以根据view的ID来区分甚至是item上的view
         * @param position 在adapter内的position
         */
        void onItemClick(View v, int position);
    }

    public interface HeaderClickListener extends ItemClickListener{
        void onHeaderClick(View itemView,View v);
    }

    public interface FooterClickListener extends ItemClickListener{
        void onFooterClick(View itemView,View v);
    }
}
