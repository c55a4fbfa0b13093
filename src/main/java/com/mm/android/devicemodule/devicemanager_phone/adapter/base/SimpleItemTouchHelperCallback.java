/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper. Drags start on long press and
 * swiping is off. Grids allow moves in four directions, other layouts only left and right. While
 * dragging, the row fades and its handle view grows; clearView restores both and refreshes the
 * whole adapter. Moves between rows of the same view type are passed to the ItemTouchAdapter, and
 * holders that implement ItemDragListener are told when a drag starts and ends. Every row must
 * contain a view with id handle, or the scale calls throw.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.module.core.device.R;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeMenuAdapter;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Receives the moves. clearView also casts it to HomeMenuAdapter, so any other
     * ItemTouchAdapter throws when a drag ends.
     */
    private final ItemTouchAdapter adapter;


    public SimpleItemTouchHelperCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the drag or its settle animation ends. The full refresh that follows rebinds
        // every row to the final order.
        super.clearView(recyclerView, viewHolder);
        ((HomeMenuAdapter) adapter).notifyDataSetChanged();
        // Resets the alpha and handle scale that onChildDraw set during the drag, because the
        // holder will be reused for other rows.
        viewHolder.itemView.setAlpha(1.0f);
        viewHolder.itemView.findViewById(R.id.handle).setScaleX(1.0f);
        viewHolder.itemView.findViewById(R.id.handle).setScaleY(1.0f);
        if (viewHolder instanceof ItemDragListener) {
            ((ItemDragListener) viewHolder).onDragFinished();
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid cells may move along both axes, other layouts only horizontally. The swipe flags
        // are 0 in both cases.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(
                    ItemTouchHelper.UP |
                            ItemTouchHelper.DOWN |
                            ItemTouchHelper.LEFT |
                            ItemTouchHelper.RIGHT,
                    0);
        } else {
            return makeMovementFlags(
                    ItemTouchHelper.LEFT |
                            ItemTouchHelper.RIGHT,
                    0);
        }
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Fades with horizontal distance: dX at half the width gives 0.5, which is clamped to
            // 0.7. Both the X and Y translations are applied here.
            float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            if (alpha < 0.7f) {
                alpha = 0.7f;
            }
            viewHolder.itemView.setAlpha(alpha);
            // The handle is drawn at 1.5 times its size while dragging, and clearView sets it back
            // to 1.
            viewHolder.itemView.findViewById(R.id.handle).setScaleX(1.5f);
            viewHolder.itemView.findViewById(R.id.handle).setScaleY(1.5f);
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        } else {
            // States other than dragging use the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap. Returning false leaves the dragged row where it
        // is for that target.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Passes the adapter positions of both rows, so the adapter must move the item and notify
        // the change itself.
        adapter.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Reports a drag start for any non-idle state, which here can only come from a drag
        // because swiping is disabled.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemDragListener) {
                ((ItemDragListener) viewHolder).onDragStarted();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swipes are disabled and the swipe flags are 0, so this method is not expected to run
        // with these settings.
        adapter.onItemSwiped(viewHolder.getAdapterPosition());
    }


}
