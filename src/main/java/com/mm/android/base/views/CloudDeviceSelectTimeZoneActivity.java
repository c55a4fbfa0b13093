/*
 * Lets the user pick a city time zone from a list and returns it to the caller. onCreate builds
 * the adapter and reads the preselected index, then binds the list and scrolls to that index.
 * Tapping a row sends the adapter's selected city back as the "city" extra with RESULT_OK and
 * closes the screen, while the back image closes it with no result set.
 */
package com.mm.android.base.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.adapter.CityListAdapter;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;

public class CloudDeviceSelectTimeZoneActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private CityListAdapter cityAdapter;
	private ListView cityListView;
	/**
	 * Row preselected on open, read from the "AreaIndex" extra and 0 when that extra is absent.
	 */
	private int areaIndex;
	
	private void initViews(){
		((TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center)).setText(R.string.cloud_add_device_time_zone);
		ImageView imgBtnBack;
		imgBtnBack = ((ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image));
		imgBtnBack.setBackgroundResource(R.drawable.title_back_btn_s);
		imgBtnBack.setOnClickListener(this);

		cityListView = (ListView) findViewById(com.mm.android.FrontlineWatcher.R.id.time_zone_list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(this);
	}
	
	private void selectCurrentArea(){
		cityAdapter.setSelectedPosition(areaIndex);
		cityListView.setSelection(areaIndex);
	}
	
	/**
	 * Must run before initViews, which hands cityAdapter to the list.
	 */
	private void initData(){
		cityAdapter = new CityListAdapter(this, CityHelper.getHelper().getCityList(this));
		areaIndex = getIntent().getIntExtra("AreaIndex", 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.mm.android.FrontlineWatcher.R.id.title_left_image:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(com.mm.android.FrontlineWatcher.R.layout.device_settings_choose_timezone);
		super.onCreate(savedInstanceState);
		initData();
		initViews();
		// Needs both the adapter and the list made by the two prior steps.
		selectCurrentArea();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is stored first because getSelectedCity below reads it back from the
		// adapter.
		cityAdapter.setSelectedPosition(position);
		cityAdapter.notifyDataSetChanged();
		Intent data = new Intent();
		data.putExtra("city", cityAdapter.getSelectedCity());
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
