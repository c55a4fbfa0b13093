/*
 * Extends PlayDataSource with playback-only calls: timed download, a backup-rights check, and a
 * running flag that waitStop polls; results go to the given Handler.
 */
package app.play.control.presenter;

import android.os.Handler;

import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.helper.WindowInfo;

public interface PlaybackDataSource extends PlayDataSource {
    public void downloadByTime(WindowInfo windowInfo, int mediaFileType,
                               NET_TIME netStartTime, NET_TIME netEndTime, String fileName, Handler handler);

    public void queryRights(WindowInfo windowInfo, Handler handler);

    public void setRunning(boolean running);

    public void waitStop(Handler handler);

}
