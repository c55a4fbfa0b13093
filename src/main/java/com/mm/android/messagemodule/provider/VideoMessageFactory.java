package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The video messages of one channel loaded so far, in the order they came.
 */
public class VideoMessageFactory {
    private final List<VideoMessageInfo> list = new ArrayList<>();

    public synchronized void add(List<VideoMessageInfo> messages) {
        list.addAll(messages);
    }

    /** A copy of the loaded messages. */
    public synchronized List<VideoMessageInfo> getList() {
        return new ArrayList<>(list);
    }

    public synchronized void clear() {
        list.clear();
    }

    public synchronized boolean isEmpty() {
        return list.isEmpty();
    }

    /** Drops the messages with these ids. */
    public synchronized void remove(List<Long> ids) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (ids.contains(list.get(i).getId())) {
                list.remove(i);
            }
        }
    }

    /** The last loaded message, the cursor of the next page; null when none is loaded. */
    public synchronized UniMessageInfo getLastMsg() {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
