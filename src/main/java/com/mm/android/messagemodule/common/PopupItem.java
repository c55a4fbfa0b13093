/*
 * Plain holder of a label and a value; AlarmTypePopup shows the value in its rows.
 */
package com.mm.android.messagemodule.common;

public class PopupItem {
    private String label;
    private String value;

    public String getLabel() {
        return this.label;
    }

    public String getValue() {
        return this.value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
