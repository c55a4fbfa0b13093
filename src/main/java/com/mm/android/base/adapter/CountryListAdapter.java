package com.mm.android.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the country list. Each entry is a map with "name" and "value": a value of "title" makes
 * the row a letter header, any other value is a country code. The row of the selected name is
 * marked selected.
 */
public class CountryListAdapter extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_COUNTRY = 1;

    private final Context mContext;
    private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
    private String mSelectedName;

    /** The rows are text views built here; itemLayout, the screen's row layout, holds none. */
    public CountryListAdapter(Context context, int itemLayout) {
        this.mContext = context;
    }

    public void setData(List<Map<String, String>> data) {
        this.mData = data != null ? data : new ArrayList<Map<String, String>>();
        notifyDataSetChanged();
    }

    public void setSelectedName(String name) {
        this.mSelectedName = name;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return "title".equals(mData.get(position).get("value")) ? TYPE_TITLE : TYPE_COUNTRY;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_COUNTRY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = mData.get(position).get("name");
        boolean title = getItemViewType(position) == TYPE_TITLE;
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(pad * 2, pad, pad, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, title ? 13 : 16);
        row.setTextColor(title ? Color.GRAY : Color.BLACK);
        row.setText(name);
        row.setSelected(!title && name != null && name.equals(mSelectedName));
        return row;
    }
}
