/*
 * Narrows the header/footer adapter to a single row layout. Every item has type 0 and is inflated
 * from the layout id given to the constructor. Each row is wrapped by the subclass's
 * createViewHolder and bound through bindItem with its item and index. A header, when present,
 * gets a plain SimpleRecyViewHolder.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseSingleTypeAdapter<T,H extends BaseViewHolder> extends BaseAdapter<T> {
    private int layoutResId;

    public BaseSingleTypeAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public BaseViewHolder createHeaderViewHolder(View headerView) {
        return createSimpleViewHolder(headerView);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent,false);
        return createViewHolder(view);
    }

    public abstract H createViewHolder(View itemView);

    public SimpleRecyViewHolder createSimpleViewHolder(View itemView){
        return new SimpleRecyViewHolder(itemView);
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public void bindItemViewHolder(BaseViewHolder holder, int position, int viewType) {
        // The cast holds because item holders are built by createViewHolder, which returns H. The
        // position already excludes the header slot.
        bindItem((H)holder,items.get(position),position);
    }

    public abstract void bindItem(H holder, T item, int position);


}
