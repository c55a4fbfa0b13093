/*
 * Provides a generic RecyclerView adapter over a list of items. Subclasses supply each row's view
 * through createItemView and fill it through bindItem, while this class wraps every view in a
 * BaseViewHolder and reports the list size.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<V extends BaseViewHolder, T> extends RecyclerView.Adapter<V> {

    protected LayoutInflater inflater;
    protected List<T> items;
    protected Context context;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract void bindItem(V item, T t, int position);

    protected abstract View createItemView(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull V holder, int position) {
        // Positions past the end of the list are skipped rather than bound.
        if (position < items.size()) {
            bindItem(holder, items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public V onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = createItemView(parent, viewType);
        return (V) new BaseViewHolder(v);
    }
}
