/*
 * Value object for one recording segment: a channel, start and end times, a record type and a
 * local flag. The constructor sets all of them and only getters are public. The Date objects are
 * stored as passed, not copied, so later changes by the caller show through.
 */
package com.mm.android.playmodule.playback;

import java.util.Date;

public class PlaySegment {
    int channel;
    Date startTime;
    Date endTime;
    int recordType;
    boolean local;

    public PlaySegment(int ch, Date startTime, Date endTime, int recordType, boolean local) {
        this.channel = ch;
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = recordType;
        this.local = local;
    }

    public int getChannel() {
        return channel;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public boolean getLocal() {
        return local;
    }
}
