package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A detection area grid handed to the region editor and back: row/column counts and the cells.
 */
public class RegionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public byte[][] byRegion;
    public int nRegionCol;
    public int nRegionRow;
}
