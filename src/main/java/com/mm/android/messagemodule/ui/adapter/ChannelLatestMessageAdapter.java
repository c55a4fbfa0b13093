package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;

import com.mm.android.messagemodulephone.adapter.MessageListAdapter;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.List;

/**
 * Rows of the cloud channels' latest messages (the rows of MessageListAdapter of that kind).
 */
public class ChannelLatestMessageAdapter extends MessageListAdapter<UniChannelLatestMessageInfo> {

    public ChannelLatestMessageAdapter(int layoutId, List<UniChannelLatestMessageInfo> list, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context, listener);
    }
}
