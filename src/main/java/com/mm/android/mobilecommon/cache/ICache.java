package com.mm.android.mobilecommon.cache;

import java.util.List;

import rx.Observable;

/**
 * A cache of message entries that can be read as a stream (memory first, then the database).
 */
public interface ICache<T> {
    /** Emits the cached list; a cache with nothing in it completes without emitting. */
    Observable<List<T>> get();

    void put(List<T> list);

    void clearAll();
}
