/*
 * Shows a device's channel list. initPresenter creates a DeviceDataPresenter, initData passes it
 * the launching intent, and the list comes back through showChannelList. The back image closes the
 * screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelListView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.EmptyPresenter;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceDataPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ChannelAdapter;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

import java.util.List;

public class ChannelListActivity<T extends EmptyPresenter> extends BaseMvpFragmentActivity<T> implements ChannelListView, View.OnClickListener{

    ListView listView;
    ChannelAdapter adapter;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_activity_channel_list);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceDataPresenter(this);
    }

    @Override
    protected void initView() {
        initTitleBar();
        initListView();
    }

    private void initListView() {
        // No item click listener is set on this list.
        listView = (ListView) findViewById(IdRes.list);
    }

    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(IdRes.title_left_image);
        back.setBackgroundResource(DrawableRes.title_btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(StringRes.device_module_device_channel);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == IdRes.title_left_image){
            closeActivity();
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void showChannelList(List<Channel> channels) {
        // The first call builds and attaches the adapter. Later calls swap its data and invalidate
        // the list so every row is redrawn.
        if(adapter==null){
            adapter = new ChannelAdapter(LayoutRes.device_module_device_item,channels,this);
            // The adapter gets the presenter cast back to DeviceDataPresenter. initPresenter
            // creates exactly that type, so the cast holds.
            adapter.initPresenter((DeviceDataPresenter) mPresenter);
            listView.setAdapter(adapter);
        }else {
            adapter.replaceData(channels);
            adapter.notifyDataSetInvalidated();
        }
    }

}
