/*
 * Sets the spacing around RecyclerView rows according to the layout manager. In a grid, each row's
 * offsets depend on whether the leave-word at the same position has been read. Unread entries get
 * no left inset and 2 dp on the other sides; read or null entries get 1 dp on the left, top and
 * right and 2 dp at the bottom. Linear layouts get 5 px below each row, other managers keep the
 * default offsets, and the draw overrides only call the base class.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.module.core.device.util.display.BasePushHandler;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;

import java.util.List;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private List<LeaveWordInfo> leaveWords;

    public GridDividerItemDecoration(Context context, List<LeaveWordInfo> leaveWordInfo){
        this.context = context;
        this.leaveWords = leaveWordInfo ;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // GridLayoutManager extends LinearLayoutManager, so the grid check has to come first.
        // Otherwise grids would take the linear branch.
        if (parent.getLayoutManager() instanceof GridLayoutManager){
            // Cleared first, so a skipped position leaves zero offsets instead of values from an
            // earlier call.
            outRect.set(0,0,0,0);
            int childPosition = parent.getChildAdapterPosition(view);
            // The adapter position indexes leaveWords directly, so the list must match the adapter
            // row for row. A position of -1 gets no offsets.
            if (childPosition == RecyclerView.NO_POSITION) {
                return;
            }
            LeaveWordInfo childInfo = leaveWords.get(childPosition);
            // A null entry is treated like a read one.
            if (childInfo!=null&&!childInfo.getRead()) {
                outRect.set(0,  BasePushHandler.dp2px(context, 2.0f), BasePushHandler.dp2px(context, 2.0f),BasePushHandler.dp2px(context, 2.0f));
            } else {
                outRect.set(BasePushHandler.dp2px(context, 1.0f), BasePushHandler.dp2px(context, 1.0f),BasePushHandler.dp2px(context, 1.0f),BasePushHandler.dp2px(context, 2.0f));
            }

        }else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // Raw pixels, not dp: the 5 px gap changes in size with screen density.
            outRect.set(0, 0, 0, 5);
        }else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

    }
}
