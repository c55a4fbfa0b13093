/*
 * Holds a name with a count, readable through getters only; nothing here assigns either.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.model;

public class NamedCount {

    private int count;

    private String name;

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
