/*
 * Binds each linkage message to a row. The cover is the first picture URL, or the thumbnail when
 * there are no pictures. The row shows the camera's name and the time as "yyyy-MM-dd HH:mm:ss".
 * The row's live button passes its position to the listener given at construction. Rows never
 * swipe, so this list has no delete menu.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the messages that an accessory's alarm set off on linked cameras: the snapshot, the
 * camera's name, the time and a button to watch that camera live.
 */
public class LinkageMessageAdapter extends CommonSwipeAdapter<UniLinkageMessageInfo> {

    public interface OnLivePreviewClickListener {
        void onLivePreviewClick(int position);
    }

    private final OnLivePreviewClickListener liveListener;
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(DrawableRes.message_module_common_defaultcover_small)
            .showImageForEmptyUri(DrawableRes.message_module_common_defaultcover_small)
            .showImageOnFail(DrawableRes.message_module_common_defaultcover_small)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public LinkageMessageAdapter(int layoutId, List<UniLinkageMessageInfo> list, Context context, OnLivePreviewClickListener listener) {
        // No menu listener goes to the base adapter. Clicks leave this list only through
        // liveListener.
        super(layoutId, list, context, null);
        this.liveListener = listener;
    }

    @Override
    public void convert(ViewHolder holder, UniLinkageMessageInfo item, final int position, ViewGroup parent) {
        List<String> pics = item.getPicurlArray();
        // For example, pictures ["a", "b"] show "a". A null or empty picture list falls back to
        // getThumbUrl(). The loader's empty-URI image covers the case where that is null too.
        String url = pics != null && !pics.isEmpty() ? pics.get(0) : item.getThumbUrl();
        ImageLoader.getInstance().displayImage(url, (ImageView) holder.findViewById(IdRes.icon_view), imageOptions);
        ((TextView) holder.findViewById(IdRes.message_tv)).setText(item.getName());
        ((TextView) holder.findViewById(IdRes.time_tv)).setText(TimeUtils.long2String(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
        // A new click listener is set on every bind, because the holder's view may be reused for
        // another position. The final position goes with the row as it is bound now.
        holder.findViewById(IdRes.live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveListener != null) {
                    liveListener.onLivePreviewClick(position);
                }
            }
        });
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // Returns false here, while the video list and message center lists return true.
        return false;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return IdRes.swipe;
    }
}
