package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List adapter whose rows may hide a menu view (the view with id getSwipeLayoutResourceId). A
 * swipe to the left over a row whose getSwipeLayoutEnable is true shows the menu; tapping it
 * reports onMenuItemClick(0, menu view id, position) and hides it again.
 */
public abstract class CommonSwipeAdapter<T> extends BaseAdapter {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int direction, int menuId, int position);
    }

    protected Context mContext;
    protected List<T> mList;
    private final int mLayoutId;
    private final OnMenuItemClickListener mListener;
    /** Positions whose menu is shown. */
    private final Set<Integer> mOpened = new HashSet<Integer>();

    public CommonSwipeAdapter(int layoutId, List<T> list, Context context, OnMenuItemClickListener listener) {
        this.mLayoutId = layoutId;
        this.mList = list != null ? list : new ArrayList<T>();
        this.mContext = context;
        this.mListener = listener;
    }

    public abstract void convert(ViewHolder holder, T item, int position, ViewGroup parent);

    public abstract boolean getSwipeLayoutEnable(int position);

    public abstract int getSwipeLayoutResourceId(int position);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getData() {
        return mList;
    }

    /** Shows these rows instead of the current ones (the list object itself stays). */
    public void replaceData(List<T> list) {
        if (list != mList) {
            mList.clear();
            if (list != null) {
                mList.addAll(list);
            }
        }
        mOpened.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        mOpened.clear();
        notifyDataSetChanged();
    }

    /**
     * Hides every shown menu. Returns true when one was shown, so a tap that only closed a menu
     * can be ignored by the caller.
     */
    public boolean resetSwipes() {
        if (mOpened.isEmpty()) {
            return false;
        }
        mOpened.clear();
        notifyDataSetChanged();
        return true;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(mLayoutId, convertView, mContext, parent);
        convert(holder, getItem(position), position, parent);
        final View row = holder.getView();
        final boolean enabled = getSwipeLayoutEnable(position);
        final View menu = holder.findViewById(getSwipeLayoutResourceId(position));
        if (!enabled) {
            mOpened.remove(position);
        }
        if (menu != null) {
            menu.setVisibility(mOpened.contains(position) ? View.VISIBLE : View.GONE);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOpened.remove(position);
                    v.setVisibility(View.GONE);
                    if (mListener != null) {
                        mListener.onMenuItemClick(0, v.getId(), position);
                    }
                }
            });
        }
        final int slop = ViewConfiguration.get(row.getContext()).getScaledTouchSlop();
        row.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    return enabled && menu != null;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && enabled && menu != null) {
                    float dx = event.getX() - downX;
                    if (dx < -slop * 3 && !mOpened.contains(position)) {
                        mOpened.add(position);
                        menu.setVisibility(View.VISIBLE);
                    } else if (dx > slop * 3 && mOpened.contains(position)) {
                        mOpened.remove(position);
                        menu.setVisibility(View.GONE);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && enabled && menu != null
                        && Math.abs(event.getX() - downX) <= slop * 3 && parent instanceof AdapterView) {
                    // The row took the touch from the list, so a tap or a long press that was no
                    // swipe goes to the list's listeners.
                    AdapterView<?> list = (AdapterView<?>) parent;
                    int at = list.getPositionForView(v);
                    AdapterView.OnItemLongClickListener longClick = list.getOnItemLongClickListener();
                    if (longClick != null && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                        longClick.onItemLongClick(list, v, at, getItemId(position));
                    } else {
                        list.performItemClick(v, at, getItemId(position));
                    }
                }
                return false;
            }
        });
        return row;
    }
}
