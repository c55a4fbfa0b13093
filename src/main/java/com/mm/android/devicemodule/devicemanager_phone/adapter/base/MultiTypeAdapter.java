/*
 * An adapter whose items are themselves delegates. Each item reports its view type. Holders for a
 * type are created by the first item with that type. Each row binds through its own item.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.view.ViewGroup;

public class MultiTypeAdapter extends BaseAdapter<ItemViewDelegate> {

    @Override
    public int getItemType(int position) {
        return items.get(position).getType();
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Scans items in order, so the first item with a matching type creates every holder of
        // that type.
        for (ItemViewDelegate delegate :
                items) {
            if (delegate.getType() == viewType){
                return delegate.createViewHolder(parent);
            }
        }
        // Returns null when no item has this type.
        return null;
    }

    @Override
    public void bindItemViewHolder(BaseViewHolder holder, int position, int viewType) {
        items.get(position).bindViewHolder(holder,position,viewType);
    }
}
