package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.anim.IdRes;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;

/**
 * Rows of the personal (user push) message list: title, time and text, with a mark while unread.
 */
public class SystemPushMessageAdapter extends CommonSwipeAdapter<UniUserPushMessageInfo> {

    public SystemPushMessageAdapter(int layoutId, List<UniUserPushMessageInfo> list, Context context) {
        super(layoutId, list, context, null);
    }

    @Override
    public void convert(ViewHolder holder, UniUserPushMessageInfo item, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(IdRes.title_tv)).setText(item.getTitle());
        ((TextView) holder.findViewById(IdRes.content)).setText(item.getContent());
        ((TextView) holder.findViewById(IdRes.time_tv)).setText(TimeUtils.long2String(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
        holder.findViewById(IdRes.mark_img).setVisibility(
                item.getReadType() == UniMessageInfo.ReadType.Unread ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return false;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return IdRes.swipe;
    }
}
