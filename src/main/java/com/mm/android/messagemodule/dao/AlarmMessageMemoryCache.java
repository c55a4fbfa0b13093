package com.mm.android.messagemodule.dao;

import com.mm.android.mobilecommon.cache.BaseMemoryCache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.util.List;

/**
 * The alarm messages of the list now shown.
 */
public class AlarmMessageMemoryCache extends BaseMemoryCache<UniAlarmMessageInfo> {

    /**
     * Each message is kept once, by its id: one fetched again (by another page of the same list)
     * replaces the one held.
     */
    @Override
    public synchronized void put(List<UniAlarmMessageInfo> items) {
        clear(items);
        list.addAll(items);
    }

    public synchronized void markReadByIds(List<Long> ids) {
        for (UniAlarmMessageInfo info : list) {
            if (ids.contains(info.getId())) {
                info.setReadType(UniMessageInfo.ReadType.Readed);
            }
        }
    }

    public synchronized void updateQueryFlag(long id, int queryFlag) {
        for (UniAlarmMessageInfo info : list) {
            if (info.getId() == id) {
                info.setQueryFlag(queryFlag);
            }
        }
    }

    public synchronized void clear(List<UniAlarmMessageInfo> infos) {
        for (UniAlarmMessageInfo info : infos) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getId() == info.getId()) {
                    list.remove(i);
                }
            }
        }
    }
}
