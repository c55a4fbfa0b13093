/*
 * Shows the city and time-zone list, and returns the tapped entry to the caller as a serialized
 * city under "city" with RESULT_OK. The AreaPresenter reads the launch intent, and its state gives
 * the row to highlight and scroll to. Back from the title bar finishes with no result.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import device.setup.contract.StatePresenter;
import device.setup.contract.EmptyStateView;
import app.adddevice.presenter.AreaPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddphone.adapter.TimeZoneAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class TimeZoneSelectActivity<T extends StatePresenter> extends BaseMvpActivity<T> implements EmptyStateView, View.OnClickListener, AdapterView.OnItemClickListener {

    private TimeZoneAdapter cityAdapter;
    private ListView cityListView;
    @Override
    protected void initData() {

        // Uses cityListView, so initView must already have run. The adapter is built from
        // CityHelper's city list before the presenter reads the intent.
        cityAdapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
        mPresenter.dispatchIntentData(getIntent());
        cityListView.setAdapter(cityAdapter);
        // The same presenter state is used as the highlighted row and the scroll position, so it
        // has to be an index within the city list.
        cityAdapter.setSelectedPosition(mPresenter.getState());
        cityListView.setSelection(mPresenter.getState());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_settings_choose_timezone_phone);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AreaPresenter<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(IdRes.title_center)).setText(StringRes.cloud_add_device_time_zone);

        ImageView backButton = (ImageView) findViewById(IdRes.title_left_image);
        backButton.setBackgroundResource(DrawableRes.title_btn_back);

        backButton.setOnClickListener(this);

        cityListView = (ListView) findViewById(IdRes.time_zone_list);
        cityListView.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The result is taken from the adapter's selected city, so the position must be set before
        // getSelectedCity is called.
        cityAdapter.setSelectedPosition(position);
        cityAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("city", cityAdapter.getSelectedCity());
        setResult(RESULT_OK, intent);
        finish();
    }

}
