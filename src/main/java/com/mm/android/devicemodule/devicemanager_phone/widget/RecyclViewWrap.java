package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells its listener when a touch starts on it (before it scrolls), so that
 * the screen can decide which list takes the scroll.
 */
public class RecyclViewWrap extends RecyclerView {

    public interface OnActionDownListener {
        void onActionDown();
    }

    private OnActionDownListener onActionDownListener;

    public RecyclViewWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnActionDownListener(OnActionDownListener listener) {
        this.onActionDownListener = listener;
    }

    /** Scrolls the list so that the item at the position is at its top. */
    public void moveToPosition(RecyclerView list, int position) {
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            list.scrollToPosition(position);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onActionDownListener != null) {
            onActionDownListener.onActionDown();
        }
        return super.dispatchTouchEvent(ev);
    }
}
