package com.mm.android.base.mvp.entity;

import java.io.Serializable;

/**
 * A channel of a favourite group: its id and its key ("device - name - deviceId - channel").
 */
public class ChannelEntity2 implements Serializable {

    private final int id;
    private final String key;

    public ChannelEntity2(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
