/*
 * Shows the city list from CityHelper in a ListView, highlights the entry at the incoming
 * "AreaIndex" position (0 by default) and scrolls to it. Tapping a row marks it in the adapter and
 * returns the adapter's selected city under "city" with RESULT_OK. The back icon closes the page
 * without a result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.devicemodule.devicemanager_phone.adapter.CityAdapter;
import com.mm.android.mobilecommon.base.BaseActivity;

/*
*
* 时区选择页面
*
* */
public class CloudDeviceSelectTimeZoneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CityAdapter cityAdapter;
    private ListView listView;
    private int selectedPosition;//默认 0

    private void initView() {

        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(StringRes.cloud_add_device_time_zone);

        ImageView leftPrev = (ImageView) findViewById(IdRes.title_left_image);
        leftPrev.setBackgroundResource(DrawableRes.title_back_btn_s);
        leftPrev.setOnClickListener(this);

        listView = (ListView) findViewById(IdRes.time_zone_list);
        listView.setAdapter(cityAdapter);
        listView.setOnItemClickListener(this);
    }

    private void initSelection() {

        // Highlights the row in the adapter and scrolls the list so that row is visible.
        cityAdapter.setSelectedPosition(selectedPosition);
        listView.setSelection(selectedPosition);
    }

    private void initData() {

        cityAdapter = new CityAdapter(this, CityHelper.getHelper().getCityList(this));

        selectedPosition = getIntent().getIntExtra("AreaIndex", 0);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate. initData must run first because initView
        // attaches the adapter it creates, and initSelection needs both the adapter and the list.
        setContentView(LayoutRes.device_module_device_settings_choose_timezone);
        super.onCreate(savedInstanceState);

        initData();

        initView();

        initSelection();
    }

    @Override public void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {

        // The position is stored before getSelectedCity is read, so the city returned is the one
        // tapped.
        cityAdapter.setSelectedPosition(position);
        cityAdapter.notifyDataSetChanged();

        Intent intent = new Intent();
        intent.putExtra("city", cityAdapter.getSelectedCity());

        setResult(RESULT_OK, intent);

        CloudDeviceSelectTimeZoneActivity.this.finish();
    }
}
