/*
 * Mutable holder for playback status: progress, current date, the record file list, a position and
 * a speed. The constructor starts progress and position at 0 and speed at 1, while date and
 * records stay null until their setters run. The records list is kept by reference. onDateChanged
 * and onPlayStateChanged have empty bodies, so calling them changes no state here.
 */
package com.mm.android.playmodule.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Date;
import java.util.List;

public class PlaybackState {
    private float progress;
    private Date date;
    private List<NET_RECORDFILE_INFO> records;
    private long position;
    private float speed;

    public PlaybackState() {
        this.progress = 0;
        this.position = 0;
        this.speed = 1;
    }

    public float getProgress() {
        return progress;
    }

    public List<NET_RECORDFILE_INFO> getRecords() {
        return records;
    }

    public Date getDate() {
        return date;
    }

    public long getPosition() {
        return position;
    }

    public float getSpeed() {
        return speed;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void onDateChanged(Date date) {

    }

    public void onPlayStateChanged(boolean isPlaying) {

    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setRecords(List<NET_RECORDFILE_INFO> records) {
        this.records = records;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
