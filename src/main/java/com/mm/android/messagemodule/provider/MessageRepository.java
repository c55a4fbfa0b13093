/*
 * Coordinates two layers of message storage. Alarm messages and per-channel latest messages are
 * each kept in an in-memory cache. Alarm messages also go to an Ap or channel database cache
 * chosen by the type argument, and latest messages go to their own database cache. Each memory
 * cache is guarded by its own lock, while the database cache singletons are called outside those
 * locks. Writes usually touch memory first and then the database. The observe methods use an
 * RxJava concat plus first(), so the memory result wins when it yields a list and the database is
 * read otherwise.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.messagemodule.dao.AlarmMessageMemoryCache;
import com.mm.android.messagemodule.dao.ApAlarmMessageCache;
import com.mm.android.messagemodule.dao.ChannelAlarmMessageCache;
import com.mm.android.messagemodule.dao.ChannelLatestMessageCache;
import com.mm.android.messagemodule.dao.ChannelLatestMessageMemoryCache;
import com.mm.android.mobilecommon.cache.BaseMemoryCache;
import com.mm.android.mobilecommon.cache.ICache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.provider3.ProviderHub;
import rx.Observable;
import rx.Subscriber;

public class MessageRepository {
    /**
     * alarmLock guards alarmCache and channelLock guards channelCache. Both caches are
     * memory-only. The database caches are separate singletons.
     */
    private final Object alarmLock = new Object();
    private ICache alarmCache = new AlarmMessageMemoryCache();
    private Object channelLock = new Object();
    private ICache channelCache = new ChannelLatestMessageMemoryCache();
    private static volatile MessageRepository sInstance = null;

    public static MessageRepository getInstance() {
        if (sInstance == null) {
            synchronized (MessageRepository.class) {
                if (sInstance == null) {
                    sInstance = new MessageRepository();
                }
            }
        }
        return sInstance;
    }

    private MessageRepository() {
    }

    /**
     * Uninitialises only the three database caches; the two memory caches keep their contents.
     */
    public void clearAllCaches() {
        ChannelLatestMessageCache.getInstance().uninit();
        ApAlarmMessageCache.getInstance().uninit();
        ChannelAlarmMessageCache.getInstance().uninit();
    }

    public List<UniAlarmMessageInfo> getMessages(int type, String timezone, String classId, String deviceSN, String classCode) {
        List<UniAlarmMessageInfo> items = queryAlarms(type, timezone, classId, deviceSN, classCode);
        // Replaces the memory alarm cache with the list just read from the database, so memory
        // holds exactly the most recent query result.
        getInstance().replaceAlarmCache(items);
        return items;
    }

    public UniAlarmMessageInfo getFirstMessage(int type, String timezone, String classId, String deviceSN, String classCode) {
        // type is compared with the ordinal of ChildType.Ap. Any other value, including Channel or
        // BoxChild ordinals, uses the channel alarm database cache.
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            return ApAlarmMessageCache.getInstance().queryInfo(timezone, classId, deviceSN, classCode);
        }
        return ChannelAlarmMessageCache.getInstance().queryInfo(timezone, classId, deviceSN, classCode);
    }

    public List<UniChannelLatestMessageInfo> getChannelLatestList(boolean order, boolean removeInvalidChild) {
        List<UniChannelLatestMessageInfo> list;
        synchronized (this.channelLock) {
            list = ((BaseMemoryCache) this.channelCache).getList();
            if (removeInvalidChild) {
                List<UniChannelLatestMessageInfo> removeTemp = new ArrayList();
                for (UniChannelLatestMessageInfo info : list) {
                    // An entry is dropped when the device cache provider reports no child with its
                    // uuid. Removals are collected first and applied after the loop, because
                    // removing inside a for-each over the same list would throw
                    // ConcurrentModificationException.
                    if (!ProviderHub.getDeviceCacheProvider().isChildExist(info.getUuid())) {
                        removeTemp.add(info);
                    }
                }
                list.removeAll(removeTemp);
            }
            if (order) {
                Collections.sort(list, new Comparator<UniChannelLatestMessageInfo>() {
                    @Override
                    public int compare(UniChannelLatestMessageInfo lhs, UniChannelLatestMessageInfo rhs) {
                        // Comparing rhs to lhs sorts newest first: times 100 and 200 come out as
                        // 200, then 100.
                        return Long.valueOf(rhs.getTime()).compareTo(lhs.getTime());
                    }
                });
            }
        }
        return list;
    }

    public List<UniAlarmMessageInfo> getMarkedMessages(boolean order) {
        List<UniAlarmMessageInfo> list;
        synchronized (this.alarmLock) {
            list = ((BaseMemoryCache) this.alarmCache).getList();
            if (order) {
                Collections.sort(list, new Comparator<UniAlarmMessageInfo>() {
                    @Override
                    public int compare(UniAlarmMessageInfo lhs, UniAlarmMessageInfo rhs) {
                        return Long.valueOf(rhs.getTime()).compareTo(lhs.getTime());
                    }
                });
            }
        }
        return list;
    }

    public List<UniAlarmMessageInfo> queryAlarms(int type, String timezone, String classId, String deviceSN, String classCode) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            return ApAlarmMessageCache.getInstance().queryInfoList(timezone, classId, deviceSN, classCode);
        }
        return ChannelAlarmMessageCache.getInstance().queryInfoList(timezone, classId, deviceSN, classCode);
    }

    public void removeAlarms(int type, List<Long> ids) {
        // Memory entries for these ids are only marked read, while the matching database rows are
        // deleted.
        synchronized (this.alarmLock) {
            ((AlarmMessageMemoryCache) this.alarmCache).markReadByIds(ids);
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            ApAlarmMessageCache.getInstance().deleteByIds(ids);
        } else {
            ChannelAlarmMessageCache.getInstance().deleteByIds(ids);
        }
    }

    public void deleteChildChannel(String fullId) {
        // The database marks the entry for fullId as read, and the memory cache zeroes its unread
        // count; nothing is removed despite the method name.
        ChannelLatestMessageCache.getInstance().markAsRead(fullId);
        synchronized (this.channelLock) {
            ((ChannelLatestMessageMemoryCache) this.channelCache).clearUnReadCount(fullId);
        }
    }

    // The memory cache is tried first, the database only when it is empty.
    public Observable<List<UniAlarmMessageInfo>> observeAlarms(final int type, final String timezone, final String classId, final String deviceSN, final String classCode) {
        return Observable.concat(Observable.create(new Observable.OnSubscribe<List<UniAlarmMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniAlarmMessageInfo>> subscriber) {
                List<UniAlarmMessageInfo> items = MessageRepository.this.getMarkedMessages(true);
                // A non-empty list is emitted without completing, and first() then takes it and
                // unsubscribes, so the database source never runs. An empty list completes this
                // source, and concat moves on to the database.
                if (items.size() != 0) {
                    subscriber.onNext(items);
                } else {
                    subscriber.onCompleted();
                }
            }
        }), Observable.create(new Observable.OnSubscribe<List<UniAlarmMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniAlarmMessageInfo>> subscriber) {
                List<UniAlarmMessageInfo> items;
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
                    items = ApAlarmMessageCache.getInstance().queryInfoList(timezone, classId, deviceSN, classCode);
                } else {
                    items = ChannelAlarmMessageCache.getInstance().queryInfoList(timezone, classId, deviceSN, classCode);
                }
                // Always emits the database result, even an empty list, so first() receives an
                // item instead of failing with no element.
                subscriber.onNext(items);
            }
        })).first();
    }

    public UniAlarmMessageInfo getMessage(int type, long id) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            return ApAlarmMessageCache.getInstance().queryInfoById(id);
        }
        return ChannelAlarmMessageCache.getInstance().queryInfoById(id);
    }

    public boolean checkAlarm(int type, String timezone, String classId) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            // Deletes the stored alarms matching timezone and classId from the Ap database cache,
            // and returns that delete's result.
            return ApAlarmMessageCache.getInstance().deleteByDeviceChild(timezone, classId);
        }
        return ChannelAlarmMessageCache.getInstance().deleteByDeviceChild(timezone, classId);
    }

    public void reset() {
        synchronized (this.alarmLock) {
            this.alarmCache.clearAll();
        }
    }

    public void deleteMessagesInRange(int type, String timezone, String classId, String deviceSN, String classCode) {
        synchronized (this.alarmLock) {
            // Empties the whole memory alarm cache, not just the entries matching the filter. Only
            // the database delete is filtered.
            this.alarmCache.clearAll();
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            ApAlarmMessageCache.getInstance().deleteMatching(timezone, classId, deviceSN, classCode);
        } else {
            ChannelAlarmMessageCache.getInstance().deleteMatching(timezone, classId, deviceSN, classCode);
        }
    }

    public void updateQueryFlag(int type, long id, int readType) {
        // Writes the same read flag to memory and then to the database for the type, so the two
        // stay consistent.
        synchronized (this.alarmLock) {
            ((AlarmMessageMemoryCache) this.alarmCache).updateQueryFlag(id, readType);
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            ApAlarmMessageCache.getInstance().updateQueryFlag(id, readType);
        } else {
            ChannelAlarmMessageCache.getInstance().updateQueryFlag(id, readType);
        }
    }

    public void deleteMessages(int type, List<UniAlarmMessageInfo> list) {
        // Removes the given messages from memory first, then from the matching database cache.
        synchronized (this.alarmLock) {
            ((AlarmMessageMemoryCache) this.alarmCache).clear(list);
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            ApAlarmMessageCache.getInstance().deleteInfos(list);
        } else {
            ChannelAlarmMessageCache.getInstance().deleteInfos(list);
        }
    }

    public void clearChannelLatest(boolean clearDb) {
        if (clearDb) {
            // The database copy is cleared only when clearDb is true; the memory cache is always
            // emptied.
            ChannelLatestMessageCache.getInstance().clearAll();
        }
        synchronized (this.channelLock) {
            this.channelCache.clearAll();
        }
    }

    public void updateChannelLatest(UniChannelLatestMessageInfo list) {
        ChannelLatestMessageCache.getInstance().deleteByInfo(list);
        synchronized (this.channelLock) {
            ((ChannelLatestMessageMemoryCache) this.channelCache).clear(list);
        }
    }

    public void replaceAlarmCache(List<UniAlarmMessageInfo> list) {
        // reset takes alarmLock and empties the cache; the put below then refills it in a second
        // locked section.
        reset();
        synchronized (this.alarmLock) {
            ((AlarmMessageMemoryCache) this.alarmCache).put((List) list);
        }
    }

    public void removeChannelLatest(String unikey) {
        ChannelLatestMessageCache.getInstance().deleteByKey(unikey);
        synchronized (this.channelLock) {
            ((ChannelLatestMessageMemoryCache) this.channelCache).removeByUuid(unikey);
        }
    }

    public void saveChannelLatest(List<UniChannelLatestMessageInfo> list) {
        synchronized (this.channelLock) {
            // Stores in memory first, then persists the same list to the database cache.
            this.channelCache.put((List) list);
        }
        ChannelLatestMessageCache.getInstance().put((List) list);
    }

    public void updateChannelUnread(String uuid, int unreadCount) {
        int unreadTotal;
        synchronized (this.channelLock) {
            // The database receives the total returned by the memory cache, not the unreadCount
            // argument.
            unreadTotal = ((ChannelLatestMessageMemoryCache) this.channelCache).setUnReadCount(uuid, unreadCount);
        }
        ChannelLatestMessageCache.getInstance().updateUnReadCount(uuid, unreadTotal);
    }

    public Observable<List<UniChannelLatestMessageInfo>> observeChannelLatest() {
        Observable<List<UniChannelLatestMessageInfo>> concat;
        synchronized (this.channelLock) {
            // first() yields the first list emitted by either source. The database cache is
            // subscribed to only if the memory source completes without emitting.
            concat = Observable.concat(this.channelCache.get(), ChannelLatestMessageCache.getInstance().get()).first();
        }
        return concat;
    }

    public void saveMessages(int type, List<UniAlarmMessageInfo> list) {
        // Adds to memory without clearing it first, unlike replaceAlarmCache, then saves to the
        // database cache chosen by type.
        synchronized (this.alarmLock) {
            ((AlarmMessageMemoryCache) this.alarmCache).put((List) list);
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == type) {
            ApAlarmMessageCache.getInstance().saveInfos(list);
        } else {
            ChannelAlarmMessageCache.getInstance().saveInfos(list);
        }
    }
}
