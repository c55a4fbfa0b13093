/*
 * Empty implementation of HelpModel. The constructor takes a Context but keeps nothing.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

public class HelpListModel implements HelpModel {
    public HelpListModel(Context context) {
    }
}
