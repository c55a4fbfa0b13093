package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.common.ViewHolder;

/**
 * Row holder of DHBaseAdapter: the list ViewHolder (inflated once per row, kept in the row's tag,
 * views cached by id) under the names DHBaseAdapter and its rows use.
 */
public class DHBaseViewHolder extends ViewHolder {

    private DHBaseViewHolder(Context context, int layoutId, ViewGroup parent) {
        super(context, layoutId, parent);
    }

    public static DHBaseViewHolder getViewHolder(Context context, int layoutId, View convertView, ViewGroup parent) {
        if (convertView != null && convertView.getTag() instanceof DHBaseViewHolder) {
            return (DHBaseViewHolder) convertView.getTag();
        }
        return new DHBaseViewHolder(context, layoutId, parent);
    }

    public View getConvertView() {
        return getView();
    }
}
