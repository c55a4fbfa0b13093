package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * Numbered options a device reports (index -> name, ordered), and the index now in use (-1 when
 * none).
 */
public class ResponseMapInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private TreeMap<Integer, String> responseMap = new TreeMap<Integer, String>();
    private int index = -1;

    public TreeMap<Integer, String> getResponseMap() {
        return responseMap;
    }

    public void setResponseMap(TreeMap<Integer, String> responseMap) {
        this.responseMap = responseMap;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
