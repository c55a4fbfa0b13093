/*
 * Serializable holder of a motion-detection grid and its tuning values, each a plain field with a
 * getter and a setter and no range checks. row and column give the grid size, and region carries
 * the cell state as a string. Nothing here checks that the length of region matches row times
 * column, so a caller that changes one of them must keep the others in step.
 */
package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;

/**
 * A device's motion detection area as a grid of row x column cells (region encodes which cells are
 * on) and its sensitivity settings.
 */
public class MotionRegionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String region;
    private int row;
    private int column;
    private int sensitive;
    private int threshold;
    private int stall;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getSensitive() {
        return sensitive;
    }

    public void setSensitive(int sensitive) {
        this.sensitive = sensitive;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getStall() {
        return stall;
    }

    public void setStall(int stall) {
        this.stall = stall;
    }
}
