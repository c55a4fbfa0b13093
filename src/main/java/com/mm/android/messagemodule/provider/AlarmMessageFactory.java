/*
 * Keeps alarm messages in memory, keyed by id, in the order their ids were first inserted. One
 * lock object guards puts, removals, read marking and rebuilding of the list snapshot. The batch
 * methods loop over the single-item versions, so each element takes the lock on its own.
 * getAlarmMessageList refills one shared list, mList, from the map values, and del(List) and clear
 * keep that list in step with the map.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AlarmMessageFactory extends LinkedHashMap<Long, AlarmMessageEntry> {
    private volatile Object lock = new Object();
    /**
     * Reused snapshot of the map values: each call to getAlarmMessageList clears and refills this
     * same instance, so a list handed out earlier changes whenever it is rebuilt.
     */
    private volatile ArrayList<UniAlarmMessageInfo> mList = new ArrayList();
    private static final long serialVersionUID = 1L;

    private void del(long id) {
        synchronized (this.lock) {
            remove(id);
        }
    }

    public boolean add(UniAlarmMessageInfo alarmMessageInfo) {
        AlarmMessageEntry entry = new AlarmMessageEntry();
        entry.info = alarmMessageInfo;
        synchronized (this.lock) {
            // Adding an id that is already present replaces its entry but keeps the id's original
            // position, because LinkedHashMap uses insertion order by default.
            put(alarmMessageInfo.getId(), entry);
        }
        return true;
    }

    public boolean add(List<UniAlarmMessageInfo> list) {
        for (UniAlarmMessageInfo temp : list) {
            add(temp);
        }
        return true;
    }

    public UniAlarmMessageInfo getAlarmMessageInfo(long id) throws BusinessException {
        // Error code 4003 signals an id that is not in the map.
        if (!containsKey(Long.valueOf(id))) {
            throw new BusinessException(4003);
        }
        return ((AlarmMessageEntry) get(Long.valueOf(id))).info;
    }

    public ArrayList<UniAlarmMessageInfo> getAlarmMessageList() {
        synchronized (this.lock) {
            this.mList.clear();
            for (AlarmMessageEntry entry : values()) {
                this.mList.add(entry.info);
            }
        }
        return this.mList;
    }

    public UniAlarmMessageInfo getLastAlarmMessageInfo() throws BusinessException {
        Set<Long> keys = super.keySet();
        // Takes the last key in insertion order. With an empty map, keys.size() - 1 is -1, so the
        // array access throws before any lookup happens.
        return getAlarmMessageInfo(((Long) keys.toArray()[keys.size() - 1]).longValue());
    }

    public boolean mark(long id) {
        synchronized (this.lock) {
            MessageEntry entry = (MessageEntry) get(Long.valueOf(id));
            if (entry == null) {
                return false;
            }
            ((UniAlarmMessageInfo) entry.info).setReadType(UniMessageInfo.ReadType.Readed);
            return true;
        }
    }

    /**
     * Returns true even when some ids are absent, because the per-id results are discarded.
     */
    public boolean mark(List<Long> list) {
        for (Long temp : list) {
            mark(temp.longValue());
        }
        return true;
    }

    public boolean markAll() {
        synchronized (this.lock) {
            for (AlarmMessageEntry entry : values()) {
                entry.info.setReadType(UniMessageInfo.ReadType.Readed);
            }
        }
        return true;
    }

    public boolean del(List<Long> list) {
        for (Long temp : list) {
            del(temp.longValue());
        }
        // Rebuilds mList so the shared snapshot drops the messages just removed.
        getAlarmMessageList();
        return true;
    }

    @Override
    public void clear() {
        synchronized (this.lock) {
            super.clear();
            this.mList.clear();
        }
    }
}
