/*
 * Callback that receives the position of the item that was selected.
 */
package com.mm.android.base.mvp.model;

public interface IndexCallback {
    void onSelected(int position);
}
