/*
 * Declares window-level control of live and recorded video on top of PlayDataSource: live state,
 * group lookup, connecting to devices, starting and stopping windows and previews, recording,
 * snapshots, audio, talk, pause, speed, stream type and PTZ. Most calls take a WindowInfo naming
 * the target window and a Handler that receives the outcome. The PTZ calls, the group lookups and
 * setDeviceSn take no Handler and either return their result directly or return nothing.
 */
package app.play.control.presenter;

import android.os.Handler;

import app.playback.presenter.PlayController;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.List;

public interface WindowControlSource extends PlayDataSource {
    void setLiveState(boolean isLive, Handler handler);
    List<Group> getGroupList(int find_panel);
    Group getGroup(int groupId);
    void connectDevice(String deviceSn, String channelNo, Handler handler);
    void connectWithCredentials(String ip, String port, String account, Handler handler);
    void startMultiWindow(boolean isLive, int split, List<WindowInfo> windowInfoList, Handler handler);
    void startRecordToFile(WindowInfo windowInfo, String path, Handler handler);
    void captureSnapshot(WindowInfo windowInfo, boolean p, String capturePictureName, Handler handler);
    void setAudioEnabled(WindowInfo windowInfo, boolean enable, Handler handler);
    void setWindowTalk(WindowInfo windowInfo, boolean b, Handler handler);
    void pausePlayback(WindowInfo windowInfo, Handler handler);
    void resumePlayback(WindowInfo windowInfo, Handler handler);
    void setWindowSound(WindowInfo windowInfo, boolean op, Handler handler);
    void setWindowMute(WindowInfo windowInfo, boolean op, Handler handler);
    void stopWindow(WindowInfo windowInfo, Handler handler);
    void setPlaySpeed(WindowInfo windowInfo, int index, Handler handler);
    /**
     * Picks the window by index together with the PlayController, rather than by a WindowInfo.
     */
    void startPreview(int streamType, PlayController playController, int newIndex, Handler handler);
    void stopPreview(WindowInfo windowInfo, Handler handler);

    void setStreamType(WindowInfo windowInfo, int streamType, Handler handler);

    /**
     * Unlike ptzMove and ptzStep, takes an operation type with an on/off state and an int speed.
     */
    void dispatchPtzOperation(PTZDispatcher.PtzOperationType type,
                                     boolean state, WindowInfo windowInfo, boolean okWithModule,
                                     int speed);

    void ptzMove(int horizontalSpeed, boolean b, byte verticalSpeed, byte horizontal_point_byte, WindowInfo windowInfo);

    void ptzStep(int horizontalSpeed, byte verticalSpeed, byte horizontal_point_byte, WindowInfo windowInfo);

    /** Remembers the serial of the device whose PTZ control is being started. */
    void setDeviceSn(String deviceSn);
}
