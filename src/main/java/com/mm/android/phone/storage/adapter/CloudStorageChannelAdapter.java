/*
 * Feeds a grid with one row per channel entity, each showing the channel's name and, when tapped,
 * calling onChannelClicked, which a subclass can override to send the tap elsewhere. The default
 * builds the record query extras from the channel's serial and number and starts ContainActivity
 * with them.
 */
package com.mm.android.phone.storage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.phone.main.ContainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the channels that have cloud storage. A tap opens the record query of that channel
 * (ContainActivity page 12) with the keys that BaseRecordQueryFragment reads.
 */
public class CloudStorageChannelAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null: both the constructor and setChannelList put an empty list in place of null, so
     * getCount returns 0 instead of failing.
     */
    private List<ChannelEntity> channels;

    public CloudStorageChannelAdapter(Context context, List<ChannelEntity> channels) {
        this.context = context;
        this.channels = channels != null ? channels : new ArrayList<ChannelEntity>();
    }

    public void setChannelList(List<ChannelEntity> channels) {
        this.channels = channels != null ? channels : new ArrayList<ChannelEntity>();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public ChannelEntity getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cloud_storage_channel_item, parent, false);
        }
        final ChannelEntity channel = getItem(position);
        ((TextView) convertView.findViewById(R.id.channel_name)).setText(channel.getName());
        // The listener is set on every bind, not only on inflation, so a recycled row opens the
        // channel it now shows rather than the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChannelClicked(channel);
            }
        });
        return convertView;
    }

    /** Opens the record query of the channel. */
    protected void onChannelClicked(ChannelEntity channel) {
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", channel.getDeviceSN());
        // The channel number is passed as text, so channel 3 becomes "3".
        bundle.putString("CHANNEL_INDEX", String.valueOf(channel.getNum()));
        // The channel key joins serial and number with "$": serial "X1" and channel 3 give "X1$3".
        bundle.putString("CHANNEL_UUID", channel.getDeviceSN() + "$" + channel.getNum());
        Intent intent = new Intent(context, ContainActivity.class);
        intent.putExtra("index_type", 12);
        intent.putExtra("index_params", bundle);
        context.startActivity(intent);
    }
}
