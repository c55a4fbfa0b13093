/*
 * One row kind in a multi-type list: its view type, holder creation and binding.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.view.ViewGroup;

public interface ItemViewDelegate<VH extends BaseViewHolder> {

    int getType();

    BaseViewHolder createViewHolder(ViewGroup parent);

    void bindViewHolder(VH holder, int position,int type);
}
