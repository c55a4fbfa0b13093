// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served; io.github.scwang90's 2.x
// kernel is served but under other package names). A vertical layout whose content child (the
// middle one of header, content, footer, else the first) can be pulled down at its top to refresh
// or up at its bottom to load more; letting go past the threshold calls the listener, and
// finishRefresh / finishLoadMore end the state. No indicator is drawn: the content follows the
// finger.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A vertical LinearLayout that moves its content by half of the finger's travel once a pull passes
 * the touch slop at the content's top (refresh) or bottom (load more). Letting go 48dp or more
 * past the start calls the listener and ignores touches until a finish call scrolls back. Unlike
 * the library, it draws no header, footer or animation.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final int TRIGGER_DISTANCE_DP = 48;

    private final int touchSlop;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetManually;
    private boolean refreshing;
    private boolean loadingMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float initialY;
    private int dragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Load more becomes possible unless setEnableLoadMore(false) said otherwise. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!loadMoreSetManually && listener != null);
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** Reaching the end without a pull loads nothing here, so it is not kept. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        // The flag is ignored. In the library, auto load more loads as soon as the content scrolls
        // to its end; here only a pull past the threshold does.
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreSetManually = true;
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                scrollTo(0, 0);
            }
        }, Math.max(0, delayed));
        return this;
    }

    public SmartRefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingMore = false;
                scrollTo(0, 0);
            }
        }, Math.max(0, delayed));
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    /** This stand-in shows no "no more data" footer, so there is nothing to reset. */
    public SmartRefreshLayout resetNoMoreData() {
        return this;
    }

    private View content() {
        if (getChildCount() == 3) {
            return getChildAt(1);
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        if (!isEnabled() || content == null || refreshing || loadingMore) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragDirection = 1;
                } else if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
                    dragDirection = -1;
                }
                break;
            default:
                dragDirection = 0;
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragDirection == 0) {
            return super.onTouchEvent(event);
        }
        float moved = (event.getY() - initialY) * DRAG_RATE;
        moved = dragDirection > 0 ? Math.max(0, moved) : Math.min(0, moved);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, (int) -moved);
                return true;
            case MotionEvent.ACTION_UP:
                int direction = dragDirection;
                dragDirection = 0;
                scrollTo(0, 0);
                if (Math.abs(moved) >= TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    if (direction > 0) {
                        refreshing = true;
                        if (refreshListener != null) {
                            refreshListener.onRefresh(this);
                        }
                    } else {
                        loadingMore = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore(this);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                scrollTo(0, 0);
                return true;
            default:
                return true;
        }
    }
}
