/*
 * Serializable holder for free, total and used storage sizes, each kept as a nullable Long.
 */
package com.mm.android.devicemodule.devicemanager_phone.bean;

import java.io.Serializable;

public class SingleChannelDisk implements Serializable {

    private Long freeSpace;
    private Long totalSpace;
    private Long usedSpace;

    /**
     * 剩余空间
     */
    public Long getFreeSpace() {
        return freeSpace;
    }

    /**
     * 总空间
     */
    public long getTotalSpace() {
        // Unlike the free and used getters, this maps a missing total to 0 instead of null, so
        // callers can use it as a primitive long.
        return totalSpace == null ? 0L : totalSpace;
    }
    /**
     * 已用空间
     */
    public Long getUsedSpace() {
        return usedSpace;
    }

    public void setFreeSpace(Long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public void setTotalSpace(Long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public void setUsedSpace(Long usedSpace) {
        this.usedSpace = usedSpace;
    }
}
