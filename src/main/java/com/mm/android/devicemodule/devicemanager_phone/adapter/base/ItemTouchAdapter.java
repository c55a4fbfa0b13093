/*
 * Adapter-side hooks that apply a drag move or a swipe to the data.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

public interface ItemTouchAdapter {
    boolean onItemMoved(int fromPosition, int toPosition);
    void onItemSwiped(int position);
}
