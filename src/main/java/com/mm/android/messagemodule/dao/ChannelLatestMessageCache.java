/*
 * Keeps the latest message of each channel or accessory in its own table, one row per uuid, so a
 * newer message for the same channel replaces the old row. Reads go through query() and changes
 * through put() or delete(). The unread count is kept inside the stored JSON, so changing it means
 * reading the row, editing it and writing it back.
 */
package com.mm.android.messagemodule.dao;


import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * The stored latest message of each channel or accessory (keyed by its uuid,
 * device$child$childType), read when the memory cache is empty.
 */
public class ChannelLatestMessageCache extends MessageDbCache<UniChannelLatestMessageInfo> {
    private static final ChannelLatestMessageCache INSTANCE = new ChannelLatestMessageCache();

    private ChannelLatestMessageCache() {
        super("channel_latest_messages", UniChannelLatestMessageInfo.class);
    }

    public static ChannelLatestMessageCache getInstance() {
        return INSTANCE;
    }

    @Override
    protected String key(UniChannelLatestMessageInfo info) {
        return info.getUuid();
    }

    @Override
    protected String deviceId(UniChannelLatestMessageInfo info) {
        return info.getDeviceId();
    }

    @Override
    protected String childId(UniChannelLatestMessageInfo info) {
        return info.getChildId();
    }

    /** Emits the stored list (possibly empty), newest first. */
    public Observable<List<UniChannelLatestMessageInfo>> get() {
        // Observable.just takes a value that already exists, so the table is read when get() is
        // called, not when the result is subscribed to.
        return Observable.just(query(null));
    }

    public void deleteByKey(String uuid) {
        delete("uuid = ?", uuid);
    }

    public void deleteByInfo(UniChannelLatestMessageInfo info) {
        deleteByKey(info.getUuid());
    }

    public void markAsRead(String uuid) {
        updateUnReadCount(uuid, 0);
    }

    public void updateUnReadCount(String uuid, int unReadCount) {
        // The uuid column holds key(), which is getUuid(), so this finds at most one row. If there
        // is no row, nothing is written and no row is made.
        List<UniChannelLatestMessageInfo> list = query("uuid = ?", uuid);
        if (!list.isEmpty()) {
            list.get(0).setUnReadCount(unReadCount);
            put(Collections.singletonList(list.get(0)));
        }
    }
}
