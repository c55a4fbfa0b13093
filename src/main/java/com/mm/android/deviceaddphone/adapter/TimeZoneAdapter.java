/*
 * Lists cities with their time zones and marks one chosen position with an icon. The selection is
 * a plain index held in the adapter. setSelectedPosition only stores it, so the caller must
 * refresh the list to move the mark, and getSelectedCity reads the city at that index.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.main.IdRes;
import app.ids.main.LayoutRes;

import com.mm.android.deviceaddbase.helper.CityHelper;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {

	private Context      context;
	/**
	 * Starts at 0, so the first city counts as chosen until a position is set. getSelectedCity
	 * needs a non-empty list and an index inside it.
	 */
	private int          selectedPosition = 0;
	private List<CityHelper.City>      cities;

	public TimeZoneAdapter(Context context, List<CityHelper.City> cities) {
		this.context = context;
		this.cities = cities;
	}

	public CityHelper.City getSelectedCity() {
		return cities.get(selectedPosition);
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int i) {
		return cities.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		TimeZoneViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(LayoutRes.device_settings_timezone_item_phone, viewGroup, false);
			holder = new TimeZoneViewHolder();
			holder.zoneName = (TextView) view.findViewById(IdRes.time_zone_name);
			holder.selectIcon = (ImageView) view.findViewById(IdRes.time_zone_select);
			view.setTag(holder);
		} else {
			holder = (TimeZoneViewHolder) view.getTag();
		}

		// The zone goes in parentheses, followed by the name with no space; for example, zone
		// UTC+1 and name Paris give (UTC+1)Paris.
		holder.zoneName.setText("(" + cities.get(i).getTimeZone() + ")" + cities.get(i).getName());

		if (i == selectedPosition) {
			holder.selectIcon.setVisibility(View.VISIBLE);	
		} else {
			holder.selectIcon.setVisibility(View.GONE);
		}

		return view;
	}
	
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	static class TimeZoneViewHolder {
		TextView  zoneName;
		ImageView selectIcon;
	}
}
