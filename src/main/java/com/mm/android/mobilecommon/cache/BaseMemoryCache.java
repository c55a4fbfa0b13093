package com.mm.android.mobilecommon.cache;

import com.mm.android.mobilecommon.entity.DataInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * An in-memory {@link ICache}: entries are kept once per uuid, a newer entry replacing the older.
 */
public class BaseMemoryCache<T extends DataInfo> implements ICache<T> {
    protected final List<T> list = new ArrayList<>();

    /** A copy of the entries, so the caller may sort or prune it. */
    public synchronized List<T> getList() {
        return new ArrayList<>(list);
    }

    @Override
    public Observable<List<T>> get() {
        List<T> items = getList();
        return items.isEmpty() ? Observable.<List<T>>empty() : Observable.just(items);
    }

    @Override
    public synchronized void put(List<T> items) {
        for (T item : items) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUuid().equals(item.getUuid())) {
                    list.remove(i);
                    break;
                }
            }
            list.add(item);
        }
    }

    @Override
    public synchronized void clearAll() {
        list.clear();
    }
}
