package com.mm.android.mobilecommon.utils;

import java.util.Iterator;
import java.util.Map;

public class MapUtils {

    /** The value of the map's first entry in its iteration order, or null for an empty map. */
    public static <K, V> V getFirstOrNull(Map<K, V> map) {
        Iterator<V> values = map.values().iterator();
        return values.hasNext() ? values.next() : null;
    }
}
