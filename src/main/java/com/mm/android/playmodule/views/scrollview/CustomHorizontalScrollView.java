/*
 * Extends the platform horizontal scroll view to report scroll states to one listener. Finger
 * moves report TOUCH_SCROLL, and after the finger lifts, a delayed check on the caller's handler
 * reports FLING while the position still changes and IDLE once it holds. With no handler set no
 * check runs, so FLING and IDLE are never reported.
 */
package com.mm.android.playmodule.views.scrollview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that reports whether it is being dragged, flung or has come to rest.
 * Rest is found by checking, through the given handler, that the scroll position stopped moving.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollType scrollState);
    }

    /**
     * With 50 ms between checks, a release at scroll 300 followed by readings of 340 and then 340
     * reports FLING once and then IDLE.
     */
    private static final int CHECK_DELAY_MS = 50;

    private Handler handler;
    private OnScrollStateChangedListener listener;
    private int lastScrollX = -1;

    private final Runnable restCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastScrollX) {
                notifyState(ScrollType.IDLE);
            } else {
                lastScrollX = getScrollX();
                notifyState(ScrollType.FLING);
                // Reposts itself, so FLING repeats at every check until two readings agree.
                handler.postDelayed(this, CHECK_DELAY_MS);
            }
        }
    };

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    private void notifyState(ScrollType type) {
        if (listener != null) {
            listener.onScrollStateChanged(type);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (handler != null) {
                    // A new drag cancels a pending check, so a fling still being watched doesn't
                    // report IDLE in the middle of the drag.
                    handler.removeCallbacks(restCheck);
                }
                notifyState(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handler != null) {
                    lastScrollX = getScrollX();
                    handler.postDelayed(restCheck, CHECK_DELAY_MS);
                }
                break;
            default:
                break;
        }
        // The platform handling still runs for every event, so scrolling and flinging work as
        // usual and the state reports only watch them.
        return super.onTouchEvent(ev);
    }
}
