package com.mm.android.mobilecommon.entity;

import android.util.SparseBooleanArray;

/**
 * The PIR detection area of a door station: the selected sectors, the detection radius and the
 * result code of reading it (20000 for success).
 */
public class PIRAreaInfo {
    private SparseBooleanArray boolArray;
    private int radius;
    private int result;

    public SparseBooleanArray getBoolArray() {
        return boolArray;
    }

    public void setBoolArray(SparseBooleanArray boolArray) {
        this.boolArray = boolArray;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
