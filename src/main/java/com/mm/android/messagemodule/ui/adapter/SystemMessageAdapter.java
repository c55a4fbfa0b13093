/*
 * Binds system messages to rows that show a title, text, time and an unread mark. showRow holds
 * the row filling and is shared with the personal message list, so both lists look the same. Rows
 * do not swipe, so no menu listener is passed.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.anim.IdRes;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;

/**
 * Rows of the system message list: title, time and text, with a mark while unread.
 */
public class SystemMessageAdapter extends CommonSwipeAdapter<UniSystemMessageInfo> {

    public SystemMessageAdapter(int layoutId, List<UniSystemMessageInfo> list, Context context) {
        super(layoutId, list, context, null);
    }

    @Override
    public void convert(ViewHolder holder, UniSystemMessageInfo item, int position, ViewGroup parent) {
        // The title and text are passed in separately, so showRow works for any UniMessageInfo
        // that shares this layout.
        showRow(holder, item.getTitle(), item.getContent(), item);
    }

    /** Fills a row of this layout; the personal message list shows its rows the same way. */
    static void showRow(ViewHolder holder, String title, String content, UniMessageInfo item) {
        ((TextView) holder.findViewById(IdRes.title_tv)).setText(title);
        ((TextView) holder.findViewById(IdRes.content)).setText(content);
        ((TextView) holder.findViewById(IdRes.time_tv)).setText(TimeUtils.long2String(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
        // Only ReadType.Unread shows the mark. Any other read type, such as Readed, hides it with
        // GONE, so it takes no space.
        holder.findViewById(IdRes.mark_img).setVisibility(
                item.getReadType() == UniMessageInfo.ReadType.Unread ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // Returns false, unlike the swipeable video and message center lists.
        return false;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return IdRes.swipe;
    }
}
