/*
 * Shows the open-door records for one device, one pager page per date. The device arrives as the
 * serializable extra named device, and a pager adapter built from it fills a pager whose swiping
 * is turned off. A MessageDateView with a month view decides which page and date are shown.
 * onCreate runs initData before initView because initView attaches the adapter that initData
 * creates.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter.AccessRecordFragmentPagerAdapter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.mobilecommon.widget.ViewPagerNoCache;

import java.util.Date;
import java.util.List;

public class AccessControlOpenRecordActivity extends BaseFragmentActivity implements MessageDateView.OnDayChangeListener, View.OnClickListener {

    private TextView titleText;
    private AccessRecordFragmentPagerAdapter pagerAdapter;
    private ViewPagerNoCache viewPager;
    private MessageDateView dateView;
    private Device device;

    @Override
    public void onDayChangeClick(int position, Date date) {
        selectDate(position);
    }

    private void selectDate(int position) {
        List<Date> dateList = dateView.getDateList();
        // Positions past the end of the date view's list are ignored; the adapter's date is set
        // before the pager moves to the same position.
        if (dateList != null && position < dateList.size()) {
            pagerAdapter.setDate(dateList.get(position));
            viewPager.setCurrentItem(position, true);
        }
    }

    private void initTitleBar() {
        titleText = findViewById(IdRes.title_center);
        ImageView titleLeftImage = findViewById(IdRes.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back);
        titleText.setText(getResources().getString(StringRes.device_function_open_door_record));
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == IdRes.title_left_image) {
            finish();
        }
    }

    private void initData() {

        Intent intent = getIntent();
        // Without an intent the device stays null and the adapter is built with null.
        if (getIntent() != null) {
            device = (Device) intent.getSerializableExtra("device");
        }

        pagerAdapter = new AccessRecordFragmentPagerAdapter(getSupportFragmentManager(), device);
    }

    protected void initView() {
        initTitleBar();
        viewPager = findViewById(IdRes.alarm_message_viewpager);
        dateView = findViewById(IdRes.alarm_message_date_view);
        dateView.setNeedMouthView(true);
        dateView.setDayChangeListener(this);
        // With swiping off, pages change only through taps on the date view.
        viewPager.slidePageEnable(false);
        viewPager.setAdapter(pagerAdapter);
        // Opens on the position that the date view reports as its last one, through the same path
        // a tap takes.
        selectDate(dateView.selectLastPosition());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_activity_access_control_open_record);
        initData();
        initView();
    }
}
