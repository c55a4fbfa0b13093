/*
 * Binds video messages to rows: the thumbnail through the image loader, then the device name, then
 * the time. The device name is looked up from the device's serial code. The first lookup for each
 * serial goes to the account's DeviceDao, and the result stays in deviceNames until
 * refreshResolvedDeviceId clears it. Swiping is on, and the delete menu reports to the listener
 * passed in.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the video message list: the clip's cover, its device's name and its time; a swipe
 * shows the delete menu.
 */
public class VideoMessageAdapter extends CommonSwipeAdapter<VideoMessageInfo> {
    /** The account's device names by serial (the serial while unknown), found once per refreshResolvedDeviceId. */
    private final Map<String, String> deviceNames = new HashMap<>();
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(DrawableRes.message_module_common_defaultcover_small)
            .showImageForEmptyUri(DrawableRes.message_module_common_defaultcover_small)
            .showImageOnFail(DrawableRes.message_module_common_defaultcover_small)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public VideoMessageAdapter(int layoutId, List<VideoMessageInfo> list, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context, listener);
    }

    /** The device list may have changed (renamed, removed): names are looked up again. */
    public void refreshResolvedDeviceId() {
        // Clearing the map only makes later binds look the names up again. Call
        // notifyDataSetChanged to redraw rows already on screen.
        deviceNames.clear();
    }

    private String deviceName(String snCode) {
        if (!deviceNames.containsKey(snCode)) {
            // The lookup uses the device store of the current account, opened with getUsername(3),
            // and finds the device by serial code.
            DeviceEntity device = DeviceDao.getInstance(mContext, ProviderHub.getAccountProvider().getUsername(3)).getDeviceBySN(snCode);
            // A serial with no device is cached as itself. For example, an unknown "ABC123" shows
            // as "ABC123" and is not looked up again until the next refresh.
            deviceNames.put(snCode, device != null ? device.getDeviceName() : snCode);
        }
        return deviceNames.get(snCode);
    }

    @Override
    public void convert(ViewHolder holder, VideoMessageInfo item, int position, ViewGroup parent) {
        ImageLoader.getInstance().displayImage(item.getThumbUrl(), (ImageView) holder.findViewById(IdRes.icon_view), imageOptions);
        ((TextView) holder.findViewById(IdRes.message_tv)).setText(deviceName(item.getDeviceSnCode()));
        ((TextView) holder.findViewById(IdRes.time_tv)).setText(TimeUtils.long2String(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // Returns true so a swipe shows the delete menu, the same as in the message center list.
        return true;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return IdRes.swipe;
    }
}
