/*
 * getView asks ViewHolder.getViewHolder for a holder of mLayoutId, passing on the recycled
 * convertView. It then lets the subclass's convert fill that holder from the item at the position.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One-layout list adapter; subclasses fill each row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> list;
    protected int mLayoutId;

    public CommonAdapter(int layoutId, List<T> list, Context context) {
        this.mLayoutId = layoutId;
        // A null list becomes an empty one, so getCount and getItem never meet null.
        this.list = list != null ? list : new ArrayList<T>();
        this.mContext = context;
    }

    public abstract void convert(ViewHolder holder, T item, int position, ViewGroup parent);

    /** Shows the given items instead of the current ones (none for null). */
    public void replaceData(List<T> data) {
        // The given list is kept itself, not copied, so the caller's later changes to it appear
        // after the next notifyDataSetChanged.
        this.list = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(mLayoutId, convertView, mContext, parent);
        convert(holder, getItem(position), position, parent);
        return holder.getView();
    }
}
