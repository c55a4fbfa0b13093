/*
 * Provides a touch-driven grid of rows by columns cells (18 by 22 by default) in which the user
 * selects or clears rectangular blocks; the state is exported as a byte matrix of 1s and 0s. Cells
 * live in a flat row-major list whose bounds are recomputed from viewWidth and viewHeight on every
 * size change. A touch down records an anchor point. Later moves and the lift then draw a preview
 * rectangle, set or clear every cell inside the block spanned by the anchor cell and the current
 * cell, or in pinch mode resize this view and its FrameLayout parent between the first laid-out
 * size and five times it. After each applied selection the listener receives the matrix from
 * getAreas.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.core.play.module.StyleableRes;

import java.util.ArrayList;
import java.util.List;

public class NewMotionAreaView extends View {

    public interface AreaChangeListener {
        public void onAreasChanged(byte[][] areas);
    }

    private int rows = 18;
    private int columns = 22;
    /**
     * Row-major list: the cell at (row, col) sits at row * columns + col, and after createCells
     * its size is rows * columns, which every indexed method relies on.
     */
    private List<AreaCell> areas = new ArrayList<AreaCell>();
    private RectF dragRect;
    private RectF previewRect;
    private float startX;
    private float startY;
    private int selectedColor;
    private int divideLineColor;
    private int draggingColor;
    private boolean dragging;
    private AreaChangeListener listener;
    /**
     * Starts at 250, is replaced in the constructor by the raw layout attribute when present, and
     * then by each real size from onSizeChanged.
     */
    private int viewWidth = 250;
    private int viewHeight = 250;
    /**
     * Set once from the first non-zero size; it is the smallest pinch size and the base for the
     * five-times upper limit.
     */
    private int minWidth = 0;
    private int minHeight = 0;
    /**
     * View size captured when a second finger lands, so each pinch scales from that size and not
     * from the last resized one.
     */
    private int initialWidth;
    private int initialHeight;
    private float initialPinchDistance;
    private float pinchDistance;
    // 0: select cells, 1: clear cells, 2: pinch to resize the view
    private int mode = 0;

    /**
     * One grid cell: its pixel bounds and whether it is selected.
     */
    private class AreaCell {
        private RectF bounds;
        private boolean selected = false;

        private AreaCell(RectF bounds,boolean selected) {
            this.bounds = bounds;
            this.selected = selected;
        }
    }

    /**
     * Moves the existing RectF objects instead of creating new cells, so selection survives a
     * resize; e.g. 250 px across 22 columns gives cells about 11.36 px wide.
     */
    private void layoutCells() {
        if (areas.isEmpty()) {
            createCells();
            return;
        }
        float cellWidth = (float)viewWidth / columns;
        float cellHeight = (float)viewHeight / rows;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                float left = col * cellWidth;
                float top = row * cellHeight;
                RectF bounds = areas.get(row * columns + col).bounds;
                bounds.left = left;
                bounds.top = top;
                bounds.right = left + cellWidth;
                bounds.bottom = top + cellHeight;
            }
        }
        invalidate();
    }

    /**
     * Rebuilds every cell as unselected, so all earlier selection is lost.
     */
    private void createCells() {
        areas.clear();
        float cellWidth = (float)viewWidth / columns;
        float cellHeight = (float)viewHeight / rows;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                float left = col * cellWidth;
                float top = row * cellHeight;
                RectF bounds = new RectF(left, top, left + cellWidth, top + cellHeight);
                AreaCell cell = new AreaCell(bounds,false);
                areas.add(cell);
            }
        }
        dragRect = null;
        previewRect = null;
        invalidate();
    }

    /**
     * 设置格子数量
     */
    public void setGridSize(int row, int col) {
        // Because createCells follows, changing the grid size also clears the selection.
        rows = row;
        columns = col;
        startX = 0f;
        startY = 0f;
        dragRect = null;
        previewRect = null;
        createCells();
    }

    public void invertSelection() {
        for(int i = 0;i < rows;i ++){
            for(int j = 0;j < columns;j ++){
                areas.get(i * columns + j).selected = !areas.get(i * columns + j).selected;
            }
        }
        invalidate();
    }

    /**
     * Returns a new rows by columns matrix on each call: 1 for a selected cell, 0 otherwise.
     */
    public byte[][] getAreas() {
        byte[][] byteStatus = new byte[rows][columns];
        for(int i = 0; i < byteStatus.length;i ++){
            for(int j = 0;j < byteStatus[i].length;j ++){
                if(areas.get(i * columns + j).selected){
                    byteStatus[i][j] = 1;
                }else{
                    byteStatus[i][j] = 0;
                }
            }
        }
        return byteStatus;
    }

    /**
     * Only marks cells as selected and never clears any, so call clearSelection first to replace
     * the selection. Each entry maps through i * columns + j, so the matrix must fit within rows
     * by columns.
     */
    public void setAreas(byte[][] areas) {
        for(int i = 0;i < areas.length;i ++){
            for(int j = 0;j < areas[i].length;j ++){
                if(areas[i][j] != 0){
                    this.areas.get(i * columns + j).selected = true;
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawGrid(canvas);
        drawCells(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored so the cells never collapse to zero width.
        if(w == 0 || h == 0)
            return;
        // The first real size becomes the pinch lower bound, whatever the starting width.
        if(minWidth == 0){
            minWidth = w;
            minHeight = h;
        }
        viewWidth = w;
        viewHeight = h;
        layoutCells();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking the action lets a second finger's ACTION_POINTER_DOWN restart the touch just
        // like the first finger does.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            startTouch(event);
            break;
        case MotionEvent.ACTION_MOVE:
            // With the dragging animation on, moves only update the preview rectangle and cells
            // change on ACTION_UP. Otherwise every move applies the selection, except in pinch
            // mode, where moves always resize.
            if(dragging || mode == 2) {
                updateDrag(event);
            }else {
                applySelection(event);
            }
            break;
        case MotionEvent.ACTION_UP:
            if(dragging) {
                applySelection(event);
            }
            break;
        }
        // Consumes every event so the whole gesture, including moves and the lift, is delivered
        // here.
        return true;
    }

    /**
     * When on, moves only draw a preview rectangle, and cells change when the finger lifts.
     */
    public void setDraggingAnimation(boolean isDragging) {
        dragging = isDragging;
    }

    /**
     * 0 selects, 1 clears and 2 pinch-resizes; other values draw nothing and change no cells.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Clamps the anchor inside the view so findCellAt can find a cell: a negative x becomes 1, and
     * x 300 in a 250-wide view becomes 249.
     */
    private void startTouch(MotionEvent event) {
        initialPinchDistance = 0;
        pinchDistance = 0;
        dragRect = null;
        previewRect = null;
        startX = event.getX();
        startY = event.getY();
        if(startX < 0){
            startX = 1;
        }
        if(startX >= viewWidth){
            startX = viewWidth - 1;
        }
        if(startY < 0){
            startY = 1;
        }
        if(startY >= viewHeight){
            startY = viewHeight - 1;
        }

        // Pinch measurement begins only once a second pointer is down, typically on
        // ACTION_POINTER_DOWN; with one finger initialPinchDistance stays 0 and updateDrag does
        // not resize.
        if(mode == 2){
            initialPinchDistance = 0;
            pinchDistance = 0;
            if(event.getPointerCount() > 1){
                initialWidth = viewWidth;
                initialHeight = viewHeight;
                initialPinchDistance = getPinchDistance(event);
            }
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1; it returns 0 if reading the second pointer
     * throws IllegalArgumentException.
     */
    private float getPinchDistance(MotionEvent event) {
        try{
            final float x = event.getX(0) - event.getX(1);
            final float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }catch(IllegalArgumentException ex){
            ex.printStackTrace();
        }
        return 0;
    }

    private void updateDrag(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        if(touchX < 0){
            touchX = 1;
        }
        if(touchX > viewWidth){
            touchX = viewWidth - 1;
        }
        if(touchY < 0){
            touchY = 1;
        }
        if(touchY > viewHeight){
            touchY = viewHeight - 1;
        }
        // The preview rectangle is normalised so left is not greater than right and top is not
        // greater than bottom, whatever the drag direction.
        if(mode == 0 || mode == 1){
            float rectStartX = startX;
            float rectStartY = startY;
            float rectEndX = touchX;
            float rectEndY = touchY;
            if (rectEndX < rectStartX) {
                rectStartX = touchX;
                rectEndX = startX;
            }
            if (rectEndY < rectStartY) {
                rectStartY = touchY;
                rectEndY = startY;
            }
            dragRect = new RectF(rectStartX, rectStartY, rectEndX, rectEndY);
        }else if(mode == 2){
            if(initialPinchDistance != 0 && event.getPointerCount() > 1){
                pinchDistance = getPinchDistance(event);
                // Scale is the current finger distance over the starting one: 100 px growing to
                // 150 px turns a 400 px width into 600 px.
                float scale = pinchDistance / initialPinchDistance;
                int newWidth = (int) (initialWidth * scale);
                int newHeight = (int) (initialHeight * scale);

                if(newWidth < minWidth){
                    newWidth = minWidth;
                }
                if(newHeight < minHeight){
                    newHeight = minHeight;
                }
                // With a minimum width of 400 the limit is 2000; going past it in either dimension
                // skips the update instead of clamping.
                if(newWidth > minWidth * 5 || newHeight > minHeight * 5){
                    return;
                }
                // The parent is cast to FrameLayout, so this view must sit directly inside one,
                // and both get the same new size.
                setLayoutParams(new FrameLayout.LayoutParams(newWidth,newHeight));
                ((FrameLayout)getParent()).setLayoutParams(new FrameLayout.LayoutParams(newWidth,newHeight));
            }
        }

        invalidate();
    }

    /**
     * Clears the preview, then widens the anchor and end points to whole cells: the anchor in cell
     * (2,3) and the end in cell (5,1) affect rows 2 to 5 and columns 1 to 3.
     */
    private void applySelection(MotionEvent event) {
        dragRect = null;
        previewRect = null;

        float endX = event.getX();
        float endY = event.getY();
        if(endX < 0){
            endX = 1;
        }
        if(endX >= viewWidth){
            endX = viewWidth - 1;
        }
        if(endY < 0){
            endY = 1;
        }
        if(endY >= viewHeight){
            endY = viewHeight - 1;
        }

        if(mode == 0){
            AreaCell startCell = findCellAt(startX, startY);
            AreaCell endCell = findCellAt(endX, endY);
            float rectStartX = Math.min(startCell.bounds.left, endCell.bounds.left);
            float rectStartY = Math.min(startCell.bounds.top, endCell.bounds.top);
            float rectEndX   = Math.max(startCell.bounds.right, endCell.bounds.right);
            float rectEndY   = Math.max(startCell.bounds.bottom, endCell.bounds.bottom);
            RectF selectionRect = new RectF(rectStartX, rectStartY, rectEndX, rectEndY);
            for(AreaCell cell : areas) {
                if (selectionRect.contains(cell.bounds))
                    cell.selected = true;
            }
            invalidate();
        }else if(mode == 1){
            AreaCell startCell = findCellAt(startX, startY);
            AreaCell endCell = findCellAt(endX, endY);
            float rectStartX = Math.min(startCell.bounds.left, endCell.bounds.left);
            float rectStartY = Math.min(startCell.bounds.top, endCell.bounds.top);
            float rectEndX   = Math.max(startCell.bounds.right, endCell.bounds.right);
            float rectEndY   = Math.max(startCell.bounds.bottom, endCell.bounds.bottom);
            RectF selectionRect = new RectF(rectStartX, rectStartY, rectEndX, rectEndY);
            for(AreaCell cell : areas) {
                if (selectionRect.contains(cell.bounds))
                    cell.selected = false;
            }
            invalidate();
        }

        // The listener receives a fresh matrix after every call, in whatever mode.
        if(listener != null) {
            listener.onAreasChanged(getAreas());
        }
    }

    public NewMotionAreaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colours default to red for selection, light blue for the drag preview and white for grid
     * lines when the attributes are absent.
     */
    public NewMotionAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, StyleableRes.MotionAreaView);

        selectedColor = t.getColor(StyleableRes.MotionAreaView_selected_color, Color.rgb(255, 0, 0));
        draggingColor = t.getColor(StyleableRes.MotionAreaView_dragging_selected_color,Color.rgb(0, 161, 233));
        divideLineColor = t.getColor(StyleableRes.MotionAreaView_divide_line_color, Color.rgb(255, 255, 255));
        t.recycle();

        // Reads the raw layout_width and layout_height as integers, falling back to 250, so the
        // cells created next have a size before the first layout.
        if(attrs != null){
            viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", 250);
            viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);
        }
        createCells();
    }

    /**
     * Lines are drawn at each interior and far-edge boundary but not along the left or top edges;
     * the second pass repeats them 1 px further on, making each line two pixels thick.
     */
    private void drawGrid(Canvas canvas) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(divideLineColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        float cellWidth = (float)viewWidth / columns;
        float cellHeight = (float)viewHeight / rows;
        for (int col = 1; col <= columns; col++) {
            float left = col * cellWidth;
            canvas.drawLine(left, 0, left, viewHeight, paint);
        }
        for (int row = 1; row <= rows; row++) {
            float top = row * cellHeight;
            canvas.drawLine(0, top, viewWidth, top, paint);
        }
        paint.setColor(divideLineColor);
        for (int col = 1; col <= columns; col++) {
            float left = col * cellWidth + 1;
            canvas.drawLine(left, 0, left, viewHeight, paint);
        }
        for (int row = 1; row <= rows; row++) {
            float top = row * cellHeight + 1;
            canvas.drawLine(0, top, viewWidth, top, paint);
        }
        paint.setAlpha(220);
    }

    /**
     * Unselected cells are drawn with alpha 0, so they are invisible. A later setColor call sets
     * the alpha again from the colour, so the shared Paint does not carry the zero alpha over.
     */
    private void drawCells(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        for (AreaCell cell : areas) {
            if(cell.selected) {
                paint.setColor(selectedColor);
                canvas.drawRect(cell.bounds, paint);
            }else {
                paint.setColor(selectedColor);
                paint.setAlpha(00);
                canvas.drawRect(cell.bounds, paint);
            }
        }
        // The preview rectangles appear only while the dragging animation is on.
        if (dragging) {
            if (dragRect != null) {
                paint.setColor(draggingColor);
                canvas.drawRect(dragRect, paint);
            }
            if (previewRect != null) {
                paint.setColor(draggingColor);
                canvas.drawRect(previewRect, paint);
            }
        }
    }

    /**
     * Returns the first cell whose bounds contain the point, or null when no cell does.
     */
    private AreaCell findCellAt(float x, float y) {
        for (AreaCell cell : areas) {
            if(cell.bounds.contains(x, y)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * 清空所有选中单元格
     */
    public void clearSelection() {
        for(int i = 0; i < rows;i ++){
            for(int j = 0;j < columns;j ++){
                areas.get(i * columns + j).selected = false;
            }
        }
        dragRect = null;
        previewRect = null;
        invalidate();
    }


    public void setMotionAreaChangedListener(AreaChangeListener listener) {
        this.listener = listener;
    }

}
