package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * An entry of the home page's menu, kept by its position in the menu name list.
 */
public class NewMenuItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int index;

    public NewMenuItem(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
