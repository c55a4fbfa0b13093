/*
 * Shows a device's channels and opens the siren settings for the tapped one. initPresenter creates
 * a ChannelListPresenter, initData hands it the launching intent, and the presenter delivers the
 * list through showChannels. A row tap starts SirenConfigActivity with that channel's number under
 * "channelNum" and the presenter's selected device under "device".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSelectPresenter;
import com.mm.android.devicemodule.devicemanager_base.presenter.ChannelListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ChannelAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SirenConfigActivity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class ChannelCommonSelecteActivity<T extends DeviceSelectPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, ChannelView, AdapterView.OnItemClickListener {

    private ListView channelList;
    private ChannelAdapter adapter;

    @Override
    public void showChannels(List<Channel> channels) {
        // The first list creates the adapter and attaches it. Later lists replace its data and
        // invalidate the view, so the rows are rebuilt from scratch.
        if (adapter == null) {
            adapter = new ChannelAdapter(LayoutRes.device_module_device_item, channels, this);
            channelList.setAdapter(adapter);
        } else {
            adapter.replaceData(channels);
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_channel_select_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ChannelListPresenter(this);
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(IdRes.title_left_image);
        back.setBackgroundResource(DrawableRes.title_btn_back);
        // Routed to onClick, which finishes the screen when the id matches the back image.
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(StringRes.device_module_device_channel);

        channelList = (ListView) findViewById(IdRes.channel_list);
        channelList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_left_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // adapter is set by showChannels, which must have run for a row to exist to tap.
        Intent intent = new Intent(this, SirenConfigActivity.class);
        intent.putExtra("channelNum", adapter.getItem(position).getNum());
        intent.putExtra("device", mPresenter.getSelectedDevice());
        startActivity(intent);
    }


}
