/*
 * Binds one message center row for either kind of item. A UniChannelLatestMessageInfo takes its
 * cover, title, text, time and unread count from the message. Any other item is treated as a
 * PushMsgHolder, which shows the default cover and uses its own counts. Both kinds then share the
 * unread badge logic: the badge hides at zero or below and is capped at "99+". Rows can swipe to
 * show the delete menu.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import message.alarm.MessageDisplayHelper;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.db.PushMsgHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the message center, one per channel: a cloud channel's latest message
 * (UniChannelLatestMessageInfo) or a local device channel's newest push (PushMsgHolder). Each shows
 * the cover, the channel, what happened, when, and how many messages are unread; a swipe shows
 * the delete menu.
 */
public class MessageListAdapter<T> extends CommonSwipeAdapter<T> {
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(DrawableRes.message_module_common_defaultcover_small)
            .showImageForEmptyUri(DrawableRes.message_module_common_defaultcover_small)
            .showImageOnFail(DrawableRes.message_module_common_defaultcover_small)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public MessageListAdapter(int layoutId, List<T> list, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context, listener);
    }

    @Override
    public void convert(ViewHolder holder, T item, int position, ViewGroup parent) {
        ImageView cover = (ImageView) holder.findViewById(IdRes.icon_view);
        TextView title = (TextView) holder.findViewById(IdRes.title_tv);
        TextView message = (TextView) holder.findViewById(IdRes.message_tv);
        TextView time = (TextView) holder.findViewById(IdRes.time_tv);
        TextView unread = (TextView) holder.findViewById(IdRes.unknow_message_num);
        int unreadCount;
        // T is not restricted, so the check is done on the runtime type of each item.
        if (item instanceof UniChannelLatestMessageInfo) {
            UniChannelLatestMessageInfo info = (UniChannelLatestMessageInfo) item;
            List<String> pics = info.getPicurlArray();
            // Uses the first picture URL, otherwise getThumbUrl(). The loader shows the default
            // cover while loading, for an empty URI and on failure.
            ImageLoader.getInstance().displayImage(pics != null && !pics.isEmpty() ? pics.get(0) : info.getThumbUrl(), cover, imageOptions);
            // A null title falls back to the channel's name.
            title.setText(info.getTitle() != null ? info.getTitle() : info.getName());
            message.setText(MessageDisplayHelper.getLatestDisplayText(mContext, info));
            time.setText(TimeUtils.long2String(info.getTime(), "yyyy-MM-dd HH:mm:ss"));
            unreadCount = info.getUnReadCount();
        } else {
            // Any item that is not a UniChannelLatestMessageInfo must be a PushMsgHolder, or this
            // cast throws ClassCastException.
            PushMsgHolder push = (PushMsgHolder) item;
            cover.setImageResource(DrawableRes.message_module_common_defaultcover_small);
            title.setText(push.getmStrDevName());
            message.setText(StringUtility.getAlarmStringByType(mContext, push.getmStrAlarmType()));
            // Shows the channel's latest time when it is set, otherwise the push's own date and
            // time.
            time.setText(push.mChannelLatestTime != null ? push.mChannelLatestTime : push.getmStrDateTime());
            // For example, 12 pushes with 5 read give 7 unread. If the read count is larger than
            // the count, the result is negative and the badge is hidden.
            unreadCount = push.mChannelCount - push.mChannelReadCount;
        }
        unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        // For example, 7 shows "7" and 150 shows "99+". A count of 0 still sets "0", but the line
        // above keeps it hidden.
        unread.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return true;
    }

    /**
     * The base adapter finds the swipe layout through this id, the same one the other lists use.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return IdRes.swipe;
    }
}
