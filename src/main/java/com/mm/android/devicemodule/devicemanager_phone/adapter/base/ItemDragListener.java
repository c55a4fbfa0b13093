/*
 * Callbacks a view holder can implement to learn when a drag starts and ends.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

public interface ItemDragListener {
    void onDragStarted();
    void onDragFinished();
}
