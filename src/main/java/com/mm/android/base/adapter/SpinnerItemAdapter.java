/*
 * Both constructors pass straight to CommonSpinnerAdapter; saveInstanceState only forwards to the
 * parent's saveState, which writes the adapter's state into the given Bundle.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_phone.adapter.CommonSpinnerAdapter;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;

import java.util.List;

/**
 * The common choice list's adapter under the name and save call its screens use.
 */
public class SpinnerItemAdapter extends CommonSpinnerAdapter {

    public SpinnerItemAdapter(Bundle savedInstanceState, Context context) {
        super(savedInstanceState, context);
    }

    public SpinnerItemAdapter(List<CommonSpinnerItem> items, boolean multiSelect, Context context) {
        super(items, multiSelect, context);
    }

    public void saveInstanceState(Bundle outState) {
        saveState(outState);
    }
}
