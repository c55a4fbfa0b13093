/*
 * Callbacks through which SnapshotDownloader reports progress. They cover the loaded segment list,
 * playback start, each shown record's start time, saved image paths, pause changes, completion,
 * and errors given as a reason code plus a sub-code.
 */
package com.mm.android.playmodule.playback.snapshot;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

public interface DownloadListener {
    void onPositionChanged(int index, NET_TIME time);

    void onPlayStarted(Device device, int channel);

    void onSegmentsLoaded(ArrayList<Pair<NET_TIME, NET_TIME>> timeSegments);

    void onError(int reason, int subError);

    void onFinish();

    void onPausedChanged(boolean playing);

    void onSnapshotSaved(String path);
}
