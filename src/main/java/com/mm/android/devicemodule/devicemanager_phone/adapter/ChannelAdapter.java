/*
 * Shows Channel entries as list rows that reuse a device-style row layout: each row gets the same
 * channel icon, the channel's name, and no arrow. initPresenter only stores the given presenter in
 * the inherited mPresenter field, and convert does not read it.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.module.base.R;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceDataPresenter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;

import java.util.List;

public class ChannelAdapter extends BaseMvpAdapter<DeviceDataPresenter, Channel> {

    public ChannelAdapter(int itemLayoutId, List dataList, Context context) {
        super(itemLayoutId, dataList, context);
    }

    @Override
    public void initPresenter(DeviceDataPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void convert(ViewHolder holder, Channel channel, int position, ViewGroup parent) {
        ImageView iconImg = (ImageView) holder.findViewById(R.id.device_icon);
        TextView itemDesc = (TextView) holder.findViewById(R.id.device_item_desc);
        ImageView rightArrow = (ImageView) holder.findViewById(R.id.device_arrow);
        iconImg.setImageResource(R.drawable.common_list_channel_n);
        itemDesc.setText(channel.getName());
        // GONE, unlike INVISIBLE, also frees the space the arrow would take in the row, so the
        // name can use the full width.
        rightArrow.setVisibility(View.GONE);
    }
}
