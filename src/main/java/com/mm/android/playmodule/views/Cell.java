package com.mm.android.playmodule.views;

import android.graphics.RectF;

/**
 * One cell of the motion-detect grid: its area on the view and whether it is selected.
 */
public class Cell {
    RectF rect;
    boolean selected;

    public Cell(RectF rect, boolean selected) {
        this.rect = rect;
        this.selected = selected;
    }
}
