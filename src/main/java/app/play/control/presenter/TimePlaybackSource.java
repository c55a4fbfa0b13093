/*
 * Adds to PlayDataSource a single call that starts record loading for a device, channel and time
 * range through a SnapshotDownloader.
 */
package app.play.control.presenter;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.playback.snapshot.SnapshotDownloader;

public interface TimePlaybackSource extends PlayDataSource {
    public void startPlayback(SnapshotDownloader downloader, Device dev, int channel, NET_TIME startTime, NET_TIME endTime);
}
