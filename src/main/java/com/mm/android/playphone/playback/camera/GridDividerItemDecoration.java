/*
 * Sets the spacing around each item of a record list. In a grid it looks up the item's
 * RecordFileInfo by adapter position and gives group headers and record items different dp-based
 * insets. In a linear list it adds a fixed bottom gap, and for any other layout manager it uses
 * the default offsets. Drawing is left to the base class.
 */
package com.mm.android.playphone.playback.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration{

    private Context context;

    /**
     * The activity passes in the same list it uses for its span lookup. Positions are read
     * straight from it, so it must be at least as long as the adapter.
     */
    private List<RecordFileInfo> recordFiles;

    public GridDividerItemDecoration(Context context,List<RecordFileInfo> datas){
        this.context = context;
        this.recordFiles = datas;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getLayoutManager() instanceof GridLayoutManager){
            // Cleared first so that the early return below leaves the item with zero insets.
            outRect.set(0, 0, 0, 0);
            int pos = parent.getChildAdapterPosition(view);
            // Assumes this list lines up with adapter positions one for one. A position of -1
            // gets no offsets.
            if(pos == RecyclerView.NO_POSITION){
                return;
            }
            RecordFileInfo info = recordFiles.get(pos);
            // A null entry is treated like a header. Record items get 2dp on the top, right and
            // bottom and nothing on the left. Headers get 1dp on the left, top and right and 2dp
            // on the bottom.
            if(info != null && !info.isTitle()){
                //如果不是组头,添加间距
                outRect.set(0, UIUtils.dip2px(context,2), UIUtils.dip2px(context,2), UIUtils.dip2px(context,2));
            }else{
                //否则是组头
                outRect.set(UIUtils.dip2px(context,1), UIUtils.dip2px(context,1), UIUtils.dip2px(context,1), UIUtils.dip2px(context,2));
            }
        }else if(parent.getLayoutManager() instanceof LinearLayoutManager){
            // This 5 is raw pixels, not converted from dp.
            outRect.set(0, 0, 0, 5);
        }else{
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
