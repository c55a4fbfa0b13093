package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of DHBaseAdapter: inflated once per row, kept in the row's tag, views cached by id.
 */
public class DHBaseViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private DHBaseViewHolder(Context context, int layoutId, ViewGroup parent) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static DHBaseViewHolder getViewHolder(Context context, int layoutId, View convertView, ViewGroup parent) {
        if (convertView != null && convertView.getTag() instanceof DHBaseViewHolder) {
            return (DHBaseViewHolder) convertView.getTag();
        }
        return new DHBaseViewHolder(context, layoutId, parent);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
