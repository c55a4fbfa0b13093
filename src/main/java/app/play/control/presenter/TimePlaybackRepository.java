/*
 * Starts loading a device's records for a time range on the inherited rxThread. The task passes no
 * Handler, so results come only through the given SnapshotDownloader: queryRecordFiles for cloud
 * devices and loadRecordList for local ones. Only the device id picks the path.
 */
package app.play.control.presenter;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.playback.snapshot.SnapshotDownloader;

public class TimePlaybackRepository extends PlayDataRepository implements TimePlaybackSource {
    @Override
    public void startPlayback(SnapshotDownloader downloader, final Device dev, final int channel, final NET_TIME startTime, final NET_TIME endTime) {
        BaseRxOnSubscribe baseWorkThread = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                // ids from 1000000 up belong to cloud devices
                if (dev.getId() >= 1000000) {
                    downloader.queryRecordFiles(dev, channel, startTime, endTime);
                } else {
                    downloader.loadRecordList(dev, channel, startTime, endTime);
                }
            }
        };
        rxThread.createThread(baseWorkThread);
    }
}
