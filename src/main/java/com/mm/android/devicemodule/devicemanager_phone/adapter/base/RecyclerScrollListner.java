/*
 * A scroll listener that calls onReachTop or onReachBottom when the list changes scroll state at
 * an edge. onScrolled records the first completely visible and the last visible positions, but
 * only for a manager whose class is exactly LinearLayoutManager or GridLayoutManager.
 * onScrollStateChanged compares those stored positions with the item count, so it relies on the
 * values from the most recent onScrolled call.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The top flag is private and never reset, so onReachTop fires at most once per listener. The
 * bottom flag is reset once the last item is no longer visible.
 */
public abstract class RecyclerScrollListner extends RecyclerView.OnScrollListener {

    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    private int lastVisibleItem;

    private boolean topLoading = false;
    private boolean bottomLoading = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        totalItemCount = recyclerView.getLayoutManager().getItemCount();
        visibleItemCount = recyclerView.getLayoutManager().getChildCount();

        // Once the last item is no longer the last visible one, onReachBottom can fire again.
        // After 20 items show item 19, scrolling back until item 17 is last resets the flag.
        if (lastVisibleItem < totalItemCount - 1) {
            bottomLoading = false;
        }

        //滑动到顶部
        if (!topLoading && firstVisibleItem == 0) {
            // Checked before the bottom, so when the first item is fully visible on a state
            // change, the bottom check is skipped for that change.
            topLoading = true;
            onReachTop();
        }
        //滑动到底部
        else if (!bottomLoading && visibleItemCount > 0 && lastVisibleItem == (totalItemCount - 1)) {
            // visibleItemCount > 0 keeps a layout with no children from matching. With 20 items, a
            // last visible position of 19 triggers this once.
            bottomLoading = true;
            onReachBottom();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Compares exact classes, so only one branch can match. For any other manager, the
        // positions keep their previous values, starting at 0.
        if (layoutManager.getClass() == LinearLayoutManager.class) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
            // A first row that is partly hidden does not count as the top, while any visible part
            // of the last row counts as the bottom.
            firstVisibleItem = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        }
        if (layoutManager.getClass() == GridLayoutManager.class) {
            GridLayoutManager mGridLayoutManager = (GridLayoutManager) layoutManager;
            firstVisibleItem = mGridLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
        }
    }

    public abstract void  onReachTop();

    public abstract void onReachBottom();

}
