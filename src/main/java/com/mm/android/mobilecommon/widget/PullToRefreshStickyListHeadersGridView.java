/*
 * PullToRefreshBase wraps the GridView made in createRefreshableView and asks isReadyForPullStart
 * and isReadyForPullEnd whether a pull may begin at the top or the bottom end. Both answer yes for
 * a grid with no items or no laid-out children, so an empty grid can always be pulled.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A grid that can be pulled at its top or bottom end to refresh; ready to pull when its first or
 * last row shows whole.
 */
public class PullToRefreshStickyListHeadersGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshStickyListHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView grid = new GridView(context, attrs);
        // A generated id gives the inner grid an identity of its own, which Android needs to save
        // and restore a view's state.
        grid.setId(View.generateViewId());
        return grid;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        if (grid.getCount() == 0 || grid.getChildCount() == 0) {
            return true;
        }
        // Row 0 must be showing and the first child's top must sit at or below the top padding, so
        // a first row scrolled partly off does not count.
        return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        if (grid.getCount() == 0 || grid.getChildCount() == 0) {
            return true;
        }
        View last = grid.getChildAt(grid.getChildCount() - 1);
        // The last item must be visible and the last child's bottom must lie within the height
        // minus the bottom padding, meaning the final row is fully on screen.
        return grid.getLastVisiblePosition() == grid.getCount() - 1
                && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }
}
