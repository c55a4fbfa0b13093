package com.mm.android.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.widget.CommonSpinnerItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the common choice list, built in code: the title, and a check box in multi-select mode
 * or a check mark on the chosen row in single-select mode. Hidden items give an empty row and
 * disabled ones are drawn at half opacity. The screen flips isChecked itself on a row tap.
 */
public class SpinnerItemAdapter extends BaseAdapter {

    private static final String KEY_DATA = "data";
    private static final String KEY_MULTI = "isMutSelect";

    private final Context context;
    private final List<CommonSpinnerItem> items;
    private final boolean multiSelect;

    @SuppressWarnings("unchecked")
    public SpinnerItemAdapter(Bundle savedInstanceState, Context context) {
        this.context = context;
        List<CommonSpinnerItem> saved = (List<CommonSpinnerItem>) savedInstanceState.getSerializable(KEY_DATA);
        this.items = saved != null ? saved : new ArrayList<CommonSpinnerItem>();
        this.multiSelect = savedInstanceState.getBoolean(KEY_MULTI, false);
    }

    public SpinnerItemAdapter(List<CommonSpinnerItem> items, boolean multiSelect, Context context) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<CommonSpinnerItem>();
        this.multiSelect = multiSelect;
    }

    /** Keeps the rows and the mode so the adapter can be rebuilt with the Bundle constructor. */
    public void saveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_DATA, items instanceof Serializable ? (Serializable) items
                : new ArrayList<CommonSpinnerItem>(items));
        outState.putBoolean(KEY_MULTI, multiSelect);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonSpinnerItem item = items.get(position);
        if (!item.isVisible) {
            return new View(context);
        }
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(item.title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (multiSelect) {
            CheckBox check = new CheckBox(context);
            check.setChecked(item.isChecked);
            check.setClickable(false);
            check.setFocusable(false);
            row.addView(check);
        } else if (item.isChecked) {
            TextView mark = new TextView(context);
            mark.setText("\u2713");
            mark.setTextColor(Color.rgb(0x1e, 0x78, 0xe6));
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.addView(mark);
        }
        row.setAlpha(item.isEnable ? 1.0f : 0.5f);
        return row;
    }
}
