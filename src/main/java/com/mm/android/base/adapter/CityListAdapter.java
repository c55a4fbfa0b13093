package com.mm.android.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the time-zone list: each city with its time zone, the selected one marked.
 */
public class CityListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CityHelper.City> mCities;
    private int mSelectedPosition = -1;

    public CityListAdapter(Context context, List<CityHelper.City> cities) {
        this.mContext = context;
        this.mCities = cities != null ? cities : new ArrayList<CityHelper.City>();
    }

    public void setSelectedPosition(int position) {
        this.mSelectedPosition = position;
    }

    /** The selected city, or null when none is selected. */
    public CityHelper.City getSelectedCity() {
        if (mSelectedPosition < 0 || mSelectedPosition >= mCities.size()) {
            return null;
        }
        return mCities.get(mSelectedPosition);
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public CityHelper.City getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityHelper.City city = mCities.get(position);
        int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(mContext);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        name.setTextColor(Color.BLACK);
        name.setText(city.getName() + "  " + city.getTimeZone());
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (position == mSelectedPosition) {
            TextView mark = new TextView(mContext);
            mark.setText("\u2713");
            mark.setTextColor(Color.rgb(0x1e, 0x78, 0xe6));
            row.addView(mark);
        }
        return row;
    }
}
