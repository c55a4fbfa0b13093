/*
 * Wraps a list for a wheel, counting a null list as empty and showing each item by String.valueOf.
 */
package com.mm.android.playmodule.views.wheel;

import java.util.List;

/**
 * The items of a wheel, shown by their text.
 */
public class EnhancedWheelViewAdapter<T> {
    private final List<T> items;

    public EnhancedWheelViewAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public String getItem(int index) {
        // An index outside the list gives empty text instead of an exception.
        return index >= 0 && index < getItemsCount() ? String.valueOf(items.get(index)) : "";
    }
}
