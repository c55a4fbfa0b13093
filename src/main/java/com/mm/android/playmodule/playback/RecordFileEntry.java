/*
 * Pairs one SDK record file descriptor with a long position; both are set in the constructor and
 * read back through getters.
 */
package com.mm.android.playmodule.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

public class RecordFileEntry {
    NET_RECORDFILE_INFO record;
    long position;

    public RecordFileEntry(NET_RECORDFILE_INFO record, long position, int file) {
        this.record = record;
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    public NET_RECORDFILE_INFO getRecord() {
        return record;
    }
}
