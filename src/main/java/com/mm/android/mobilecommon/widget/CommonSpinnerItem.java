package com.mm.android.mobilecommon.widget;

import java.io.Serializable;

/**
 * One row of the common choice list: a title with an id, and whether it is checked, shown and
 * selectable. Passed between screens as a Serializable list.
 */
public class CommonSpinnerItem implements Serializable {

    public String title;
    public int id;
    public boolean isChecked;
    public boolean isVisible = true;
    public boolean isEnable = true;

    public CommonSpinnerItem(String title, int id) {
        this.title = title == null ? "" : title;
        this.id = id;
    }
}
