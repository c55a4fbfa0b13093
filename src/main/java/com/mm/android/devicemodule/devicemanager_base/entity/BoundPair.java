/*
 * Pairs two TimeOfDay values as a start and an end, stored exactly as given.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

public class BoundPair {
    public TimeOfDay start;
    public TimeOfDay end;

    public BoundPair(TimeOfDay start, TimeOfDay end) {
        this.start = start;
        this.end = end;
    }
}
