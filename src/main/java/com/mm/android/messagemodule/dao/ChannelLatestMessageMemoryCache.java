package com.mm.android.messagemodule.dao;

import com.mm.android.mobilecommon.cache.BaseMemoryCache;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

/**
 * The latest message of each channel or accessory, by uuid.
 */
public class ChannelLatestMessageMemoryCache extends BaseMemoryCache<UniChannelLatestMessageInfo> {

    private UniChannelLatestMessageInfo find(String uuid) {
        for (UniChannelLatestMessageInfo info : list) {
            if (info.getUuid().equals(uuid)) {
                return info;
            }
        }
        return null;
    }

    public synchronized void clearUnReadCount(String uuid) {
        UniChannelLatestMessageInfo info = find(uuid);
        if (info != null) {
            info.setUnReadCount(0);
        }
    }

    /** Adds count unread messages to the entry and returns its new total (count if unknown). */
    public synchronized int setUnReadCount(String uuid, int count) {
        UniChannelLatestMessageInfo info = find(uuid);
        if (info == null) {
            return count;
        }
        info.setUnReadCount(info.getUnReadCount() + count);
        return info.getUnReadCount();
    }

    public synchronized void removeByUuid(String uuid) {
        UniChannelLatestMessageInfo info = find(uuid);
        if (info != null) {
            list.remove(info);
        }
    }

    /** Drops the entry of the message's channel. */
    public synchronized void clear(UniChannelLatestMessageInfo message) {
        removeByUuid(message.getUuid());
    }
}
