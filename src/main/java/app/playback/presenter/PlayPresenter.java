/*
 * Routes playback-screen actions to one of two PlayerCallback strategies, PlaybackPresenter2 or
 * PlaybackPresenter, chosen on each call from a flag or from whether the window's camera is a
 * cloud-platform camera. The chosen strategy is kept in mode and replaced only when the other type
 * is needed, so its state survives while the type stays the same. Window and camera details come
 * from the shared PlayController, device lookups from the model, and record requests return a
 * numeric result code after a storage check.
 */
package app.playback.presenter;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import app.player.callback.PlayerCallback;
import app.play.control.presenter.PlayDataSource;
import app.provider3.ProviderHub;

import java.lang.ref.WeakReference;
import java.util.Date;

public class PlayPresenter<T extends IBaseView, M extends PlayDataSource> {

    protected WeakReference<T> viewRef;
    IBasePresenter presenter;
    /**
     * Null until a select method or refreshDeviceInfo creates it; stopWindow and stopPlaybackMode
     * skip their work while it is null.
     */
    PlayerCallback mode;
    M model;
    PlayController controller;
    Context context;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * presenter.
     */
    Handler handler = new Handler();

    /**
     * 初始化
     */
    public PlayPresenter(WeakReference<T> viewRef, IBasePresenter presenter, PlayController controller, M model) {
        this.controller = controller;
        // 获取AppContext
        context = ProviderHub.getAppProvider().getAppContext();
        this.model = model;
        this.viewRef = viewRef;
        this.presenter = presenter;
    }

    /**
     * true picks PlaybackPresenter2 and false PlaybackPresenter; an existing instance of the
     * wanted type is kept, while any other is replaced by a new one built from the same view,
     * presenter, controller and model.
     */
    private void selectMode(boolean isLive) {
        if (isLive) {
            if (null == mode) {
                mode = new PlaybackPresenter2(viewRef, presenter, controller, model);
            } else if (null != mode && !(mode instanceof PlaybackPresenter2)) {
                mode = new PlaybackPresenter2(viewRef, presenter, controller, model);
            }
        } else {
            if (null == mode) {
                mode = new PlaybackPresenter(viewRef, presenter, controller, model);
            } else if (null != mode && !(mode instanceof PlaybackPresenter)) {
                mode = new PlaybackPresenter(viewRef, presenter, controller, model);
            }
        }
    }

    /**
     * Same rule as selectMode, with the flag taken from PlayHelper.isCloudPlatformCamera on the
     * window's camera; the window must have channel info because its cameraParam is read directly.
     */
    private void selectModeForWindow(int index) {
        if (PlayHelper.isCloudPlatformCamera(controller.getWindowChannelInfo(index).cameraParam, context)) {
            if (null == mode) {
                mode = new PlaybackPresenter2(viewRef, presenter, controller, model);
            } else if (null != mode && !(mode instanceof PlaybackPresenter2)) {
                mode = new PlaybackPresenter2(viewRef, presenter, controller, model);
            }
        } else {
            if (null == mode) {
                mode = new PlaybackPresenter(viewRef, presenter, controller, model);
            } else if (null != mode && !(mode instanceof PlaybackPresenter)) {
                mode = new PlaybackPresenter(viewRef, presenter, controller, model);
            }
        }
    }

    public void selectPlaybackMode() {
        if (null == mode) {
            mode = new PlaybackPresenter(viewRef, presenter, controller, model);
        } else if (null != mode && !(mode instanceof PlaybackPresenter)) {
            mode = new PlaybackPresenter(viewRef, presenter, controller, model);
        }
    }

    public void selectLiveMode() {
        if (null == mode) {
            mode = new PlaybackPresenter2(viewRef, presenter, controller, model);
        } else if (null != mode && !(mode instanceof PlaybackPresenter2)) {
            mode = new PlaybackPresenter2(viewRef, presenter, controller, model);
        }
    }


    /**
     * 刷新设备信息
     */
    public void refreshDeviceInfo(int window) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(controller.getWindowChannelInfo(window));
        if (null != windowInfo) {
            if (null != windowInfo.getDevice()) {
                int channelId = windowInfo.getDevice().getId();
                Device device = null;
                boolean isLight = false;
                boolean isCloud = false;
                // 通道号不小于1000000时为云端设备
                if (channelId >= 1000000) {
                    DeviceEntity cloudDevice = model.getCloudDeviceById(channelId - 1000000);
                    isLight = PlayHelper.hasLightAbility(cloudDevice);
                    if (null != cloudDevice) {
                        if (cloudDevice.getDevPlatform() == 2) {
                            isCloud = true;
                        }
                        device = cloudDevice.toDevice();
                    }
                } else {
                    device = model.getLocalDeviceById(channelId);
                }
                // Stops when either lookup found nothing, including a cloud id with no entity.
                if (null == device) {
                    return;
                }
                if (isLight) {
                    selectMode(isCloud);
                    mode.setWindowSelected(windowInfo, isCloud);
                }
            }
        }
    }

    public boolean isFishEye(int index) {
        return controller.isFishEyeStream(index);
    }

    public void stopWindow(int win) {
        if (null != mode) {
            mode.setPlayWindow(win);
        }
    }

    /**
     * The overlay update is posted to the handler while playRecordRange runs at once, so the
     * strategy's request can start before the PLAYING state and cover appear. The cover path uses
     * the device serial, window index and whether the channel id is 1000000 or more; a path with
     * no existing file becomes an empty string for showCover.
     */
    public void playbackByTime(final int windowIndex, Date startTime, Date endTime, int index, int size) {
        //播放状态属于播放
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.setWindowState(PlayHelper.WinState.PLAYING, windowIndex, "");

                if (null != controller.getCustomView(windowIndex)) {
                    WindowInfo tmpInfo = PlayHelper.toWindowInfo(controller.getWindowChannelInfo(windowIndex));
                    String imagePath = PlayHelper.getSnapshotCoverPath(tmpInfo.getDeviceSn(),
                            tmpInfo.getWindowIndex(), Integer.parseInt(tmpInfo.getChannelId()) >= 1000000);
                    if (!FileUtils.isExistFile(imagePath)) {
                        imagePath = "";
                    }
                    controller.getCustomView(windowIndex).showCover(imagePath);
                    controller.getCustomView(windowIndex).showLoading();
                }
            }
        });
        mode.playRecordRange(windowIndex, startTime, endTime, index, size);
    }

    public void stopPlaybackMode() {
        if (null != mode) {
            mode.releaseRecordQueries();
        }
    }


    /**
     * 云台操作
     */
    public void ptzOperation(int win, PTZDispatcher.PtzOperationType type, boolean isTouch, boolean isStart) {
        //选择模式
        selectModeForWindow(win);

        WindowInfo winfo = PlayHelper.toWindowInfo(controller.getWindowChannelInfo(win));
        mode.controlPtz(type, isTouch, winfo, isStart);
    }

    public void playWindowMode(int win) {
        //选择模式
        selectModeForWindow(win);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(controller.getWindowChannelInfo(win));
        mode.setWindowInfo(win, windowInfo);
    }


    public void setStreamMode(int win, boolean isPause, int tag, boolean isWholeSpace) {
        selectModeForWindow(win);
        mode.setPlayState(win, isPause, tag, isWholeSpace);
    }


    /**
     * The strategy is chosen from isPause through selectMode, so true gives PlaybackPresenter2 and
     * false PlaybackPresenter.
     */
    public void startDevicePlay(Device device, int window, boolean isPause, int dataFrom, int isXmReplay, String iotSession) {
        selectMode(isPause);
        mode.openDevice(device, window, dataFrom, isXmReplay, iotSession);
    }

    /**
     * The strategy's message for the device is shown before the storage check, so it appears even
     * when the check then fails.
     */
    public int startRecord(int windowIndex, WindowInfo info, String fileSubfix, boolean configMode) {
        selectModeForWindow(windowIndex);
        mode.showMessage(info.getDeviceId(), info.getWindowIndex(), context);
        return checkRecordStorage(windowIndex, fileSubfix, configMode);
    }

    /**
     * 内存储确认（录像存储）
     */
    private int checkRecordStorage(int windowIndex, String fileSubfix, boolean configMode) {
        if (!SDCardUtil.hasSDCardExist()) {
            return 2002;
        }
        if (!SDCardUtil.hasEnoughFreeSpace()) {
            return 2003;
        }
        String[] picPaths = ProviderHub.getDmssMainProvider().getRecordPaths(fileSubfix, configMode);
        int ret = controller.startRecord(windowIndex, picPaths, configMode);
        if (ret != 0) {
            return 2003;
        } else {
            return 2000;
        }
    }

}
