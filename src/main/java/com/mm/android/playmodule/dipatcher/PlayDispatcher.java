/*
 * Turns player status, timing and traffic callbacks into window states, titles and playback
 * retries for a multi-window play screen. The constructor registers one inner listener on the play
 * controller. Status callbacks are re-posted to the handler and dropped unless the view is active
 * and the window is on the current page. They are then mapped to a window state (PLAYING, REFRESH
 * or REPLAY), and dispatchPlayResult chooses the title text and code for the window by camera type
 * and error code. For RTSP or HTTP playback, reaching the end of a file advances through the
 * window's record list, which is kept in the data source flags "winCell" and
 * "record_current_index".
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.FishEyeComputeHelper;
import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.P2PLoginHelper;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter;
import com.mm.android.playmodule.mvp.presenter.RealPlayPresenter;
import com.mm.android.playmodule.playback.PlaybackState;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.playphone.views.FloatPlayWindow;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.SdkLog;
import app.mobile.module.play.R;
import app.player.event.PlayerEvent;
import app.playback.presenter.PlayController;
import app.playback.presenter.PlayPresenter;
import app.play.contract.PlayWindowCallbackView;
import app.play.control.presenter.PlayDataSource;
import app.provider3.ProviderHub;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Generic over the view callback and the data source. The view is held as a WeakReference and is
 * read through view.get(), alongside the inherited dataSource and navigator.
 */
public class PlayDispatcher<T extends PlayWindowCallbackView ,F extends PlayDataSource> extends BasePresenter2<T, F>{
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dispatcher. Status handling and the delayed title updates run on that thread.
     */
    Handler handler;
    /**
     * A single inner-class instance, so every callback can reach this dispatcher's handler, view,
     * dataSource and navigator.
     */
    PlayDispatcher<T, F>.MediaPlayListener listener = new MediaPlayListener();
    /**
     * May be null. It is read only in onResolutionChanged, which checks for null first.
     */
    private FishEyeComputeHelper fishEyeHelper;

    public PlayDispatcher(WeakReference<T> view, F dataSource,PlayController playController,
                          PlayPresenter presenter,PlayBasePresenter navigator,
                          FishEyeComputeHelper fishEyeComputeHelper) {
        super(view, dataSource,playController,presenter,navigator);
        // Routes every status, time, resolution and byte-count callback from the controller into
        // MediaPlayListener.
        playController.setOnMediaPlayListener(listener);
        handler=new Handler();
        fishEyeHelper = fishEyeComputeHelper;
    }


    /**
     * Returns true only when another record file was started. It returns false for cameras other
     * than RTSP or HTTP playback, when the "winCell" state is missing, when the record list is
     * empty, and when the list wraps around. Example: with 3 records and a stored index of 2, the
     * index becomes 3, which is at least 3, so it resets to 0 and endOfRecord is true.
     * playRecordFile then stores 0 without replaying, and the method returns false so the caller
     * closes the window.
     */
    private boolean playNextRecordFile(int winIndex) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(dataSource.getWindowChannelInfo(winIndex));
        if (windowInfo == null || windowInfo.getWindowChannelInfo().cameraParam == null) {
            return false;
        }
        Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;
        if (cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpPBCamera) {
            // With no stored index, the current file is taken to be entry 0, so the first advance
            // plays entry 1.
            int index = (dataSource.getFlag(winIndex, "record_current_index") != null ?
                    (int) dataSource.getFlag(winIndex, "record_current_index") : 0);
            index++;
            boolean endOfRecord = false;
            PlaybackState playbackState = (PlaybackState) dataSource.getFlag(winIndex, "winCell");
            if (playbackState == null) {
                return false;
            }
            List<NET_RECORDFILE_INFO> records = playbackState.getRecords();
            if (records == null || records.size() <= 0) {
                return false;
            }
            // The wrap to 0 is kept so that a later manual replay starts from the first record.
            if (index >= records.size()) {
                index = 0;
                endOfRecord = true;
            }

            NET_RECORDFILE_INFO info = records.get(index);
            char[] fileName = info.filename;
            // The char-array filename is logged only when present; otherwise "null" is printed.
            LogHelper.i("kestrel_pb", index + " next  " + (fileName != null ? String.valueOf(fileName) : null), null);
            playRecordFile(winIndex, windowInfo, index, info, endOfRecord, 0);
            return !endOfRecord;
        } else {
            return false;
        }
    }

    /**
     * Writes the file id and offset into the window's RTSP or HTTP playback parameters. It then
     * re-registers the camera and the window's extra attributes, stores the index, and restarts
     * the window unless the list has ended. The offset is narrowed to int, so values beyond int
     * range lose their high bits.
     */
    public void playRecordFile(int winIndex, WindowInfo windowInfo, int index, NET_RECORDFILE_INFO info, boolean isEndOfRecord, long offsetTime) {
        if (windowInfo == null || windowInfo.getWindowChannelInfo().cameraParam == null) {
            return;
        }
        Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;
        String fileName = null;
        // A null filename leaves fileName null, and that null is written as the file id.
        if (info.filename != null) {
            fileName = String.valueOf(info.filename);
        }

        if (cameraParam instanceof RTSPPBCamera) {
            RTSPPBCameraParam rtspCameraParam = (RTSPPBCameraParam) ((RTSPPBCamera) cameraParam).getCameraParam();
            rtspCameraParam.getRtspExtInfo().setFileId(fileName);
            rtspCameraParam.setOffsetTime((int) offsetTime);
        } else if (cameraParam instanceof HttpPBCamera) {
            HttpPBCameraParam httpCameraParam = ((HttpPBCamera) cameraParam).getCameraParam();
            httpCameraParam.getHttpExtInfo().setFileId(fileName);
            httpCameraParam.setOffsetTime((int) offsetTime);
        } else {
            // Any other camera type returns here, so neither the camera nor the index is stored.
            return;
        }
        // The same camera object is re-added after its parameters were changed in place. The next
        // play therefore uses the new file id and offset.
        dataSource.addCamera(winIndex, cameraParam);
        dataSource.addExtendAttributes(windowInfo.getWinInfoMap());

        // Stored even when the end of the list was reached, so a wrapped list records index 0.
        dataSource.addFlag(winIndex, "record_current_index", index);
        if (!isEndOfRecord) {
            // The window is closed before play so that the player restarts with the updated
            // parameters rather than continuing the old stream.
            navigator.closeWindow(winIndex);
            navigator.play(winIndex);
        }
    }

    /**
     * 播放状态结果
     */
    private void dispatchPlayResult(int winIndex, WindowInfo w, PlayStatusType type, int code){

        // Picks the title and follow-up action for a window from its camera type, the status and
        // the code. One branch covers direct, RTSP and HTTP live or playback cameras. Further
        // branches cover FileCamera and CloudPBCamera. Any other camera type gets no title.
        LogHelper.i("loginopt","PlayDispatcher.dispatchPlayResult, winIndex:"+winIndex+", status type:"+type +", code:"+code,null);

        // Assumes the view reference is still set; the caller checks it before posting here.
        if(!view.get().isViewActive()){
            return;
        }

        // These three codes go to onPageSwitch whatever the camera type, and this happens before
        // the window-info check. Processing then continues.
        if (code == 12001
                || code == 12002
                || code  == 2027) {
            view.get().onPageSwitch(code);
        }

        // The code is compared as a string below. For example, code 9050 becomes "9050", and -1
        // becomes "-1".
        String tipCode = String.valueOf(code);

        // Without window info, the window falls back to NORMAL and gets no title.
        if (w ==null){
            dataSource.setWindowState(PlayHelper.WinState.NORMAL, winIndex, "");
            return;
        }
        if (w.getWindowChannelInfo().cameraParam instanceof DirectRTCamera || w.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera || w.getWindowChannelInfo().cameraParam instanceof HttpRTCamera
                || w.getWindowChannelInfo().cameraParam instanceof DirectPBCamera || w.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera || w.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) {
            // If the window's device or channel cannot be resolved, the title is
            // push_chn_not_exist, followed by the separator and the code, with status 1001.
            Device device = PlayHelper.getWindowDevice(w);
            Channel channel = PlayHelper.getWindowChannel(w);
            if (device == null || channel == null) {
                String status = view.get().getContextInfo().getResources().getString(R.string.push_chn_not_exist);
                status = status + PlayConstants.separator + code;
                view.get().onWindowTitle(winIndex, 1001, status);
                return;
            }
            // For a successful stream, live cameras hide the cover, save a snapshot and announce
            // it. Playback cameras only hide the cover. Both then show the channel name and code
            // with status 1000.
            if (type == PlayStatusType.eStreamPlayed) {
                if ((w.getWindowChannelInfo().cameraParam instanceof DirectRTCamera || w.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera || w.getWindowChannelInfo().cameraParam instanceof HttpRTCamera) && view.get().isViewActive()) {

                    // A window whose cloud device is offline keeps its cover here.
                    if(!PlayHelper.isCloudWindowOffline(w)) {
                        BaseCustomView windowView = navigator.getWindowView(winIndex);
                        if (windowView != null)
                            windowView.hideCover();
                    }

                    // The capture path depends on the device IP, the channel number and whether
                    // the channel id exceeds 1000000.
                    String captureFile = ProviderHub.getPlayCompatibleProvider().getCaptureFilePath(device.getIp(), channel.getNum(), channel.getId() > 1000000);

                    // The snapshot is requested first. Then a "device_snapshot_action" event
                    // carries the IP and the same path so that listeners can locate the file.
                    dataSource.snapShot(winIndex, captureFile, false);
                    Bundle bundle = new Bundle();
                    bundle.putString("ip", device.getIp());
                    bundle.putString("captureFile", captureFile);
                    new DeviceManagerCommonEvent("device_snapshot_action", bundle).notifyEvent();
                }

                if ((w.getWindowChannelInfo().cameraParam instanceof DirectPBCamera||w.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera ||w.getWindowChannelInfo().cameraParam instanceof HttpPBCamera)
                        && view.get().isViewActive()) {
                    BaseCustomView windowView = navigator.getWindowView(winIndex);
                    if (windowView != null)
                        windowView.hideCover();
                }
                String status = channel.getName();
                status = status + PlayConstants.separator + code;
                view.get().onWindowTitle(winIndex, 1000,  status);

            } else {
                // For failure, bad-file and timeout statuses, the title is the provider's error
                // message, a dash, the channel name, the separator and the code. Codes 199 and
                // 4001 instead request a login-mode change and return, skipping both this title
                // and the protocol checks below.
                if (type == PlayStatusType.ePlayFailed || type == PlayStatusType.eBadFile
                        || type == PlayStatusType.eStatusTimeOut) {
                    String errorCode = ProviderHub.getMainProvider().getErrorMessage(view.get().getContextInfo(), code, "");
                    errorCode = errorCode + "-" + channel.getName() + PlayConstants.separator + code;
                    if (199 == code || 4001 == code) {
                        startDeviceLogin(device.getId(), device.getType());
                        return;
                    }
                    view.get().onWindowTitle(winIndex, 1001, errorCode);
                }
                // RTSP cameras map specific codes to credential titles. Code "7" gives
                // preview_cloud_pwd_error with status 1004. Codes "3", "9050" and "13005" give
                // common_msg_pwd_modify_login_error with status 1005.
                if (w.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera|| w.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera) {
                    if (tipCode.equalsIgnoreCase("7")
                            || tipCode.equalsIgnoreCase("3")
                            || tipCode.equalsIgnoreCase("9050")
                            || tipCode.equalsIgnoreCase("13005")) {
                        String status;
                        int statusCode;
                        if (tipCode.equalsIgnoreCase("7")) {
                            status = view.get().getContextInfo().getResources().getString(R.string.preview_cloud_pwd_error);
                            statusCode = 1004;
                        } else {
                            status = view.get().getContextInfo().getResources().getString(R.string.common_msg_pwd_modify_login_error);
                            statusCode = 1005;
                        }

                        status = status + "-" + channel.getName() + PlayConstants.separator + code;
                        final int finalStatusCode = statusCode;
                        final String finalStatus = status;
                        // Posted 5 ms later on the handler, so it runs after the current pass. It
                        // therefore replaces any title set synchronously above, such as the 1001
                        // failure title.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.get().onWindowTitle(winIndex, finalStatusCode, finalStatus);
                            }
                        }, 5);
                    } else if (tipCode.equalsIgnoreCase("13031")) {
                        // Code 13031 closes the window, marks it REFRESH and shows the error
                        // message with status 1001.
                        navigator.closeWindow(winIndex);
                        dataSource.setWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
                        String status = ProviderHub.getMainProvider().getErrorMessage(view.get().getContextInfo(), code, "");
                        status = status + "-" + channel.getName() + PlayConstants.separator + code;
                        view.get().onWindowTitle(winIndex, 1001, status);
                    }
                } else if (w.getWindowChannelInfo().cameraParam instanceof HttpRTCamera|| w.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) {
                    // HTTP cameras use their own codes. Code "1000005" gives status 1004, while
                    // "401000", "9050" and "13005" give status 1005. The title is posted late in
                    // the same way, and then any waiting door-call preview is restarted.
                    if (tipCode.equalsIgnoreCase("1000005") || tipCode.equalsIgnoreCase("401000") || tipCode.equalsIgnoreCase("9050") || tipCode.equalsIgnoreCase("13005")) {
                        String status;
                        int statusCode;
                        if (tipCode.equalsIgnoreCase("1000005")) {
                            status = view.get().getContextInfo().getResources().getString(R.string.preview_cloud_pwd_error);
                            statusCode = 1004;
                        } else {
                            status = view.get().getContextInfo().getResources().getString(R.string.common_msg_pwd_modify_login_error);
                            statusCode = 1005;
                        }
                        status = status + "-" + channel.getName() + PlayConstants.separator + code;
                        final int finalStatusCode = statusCode;
                        final String finalStatus = status;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.get().onWindowTitle(winIndex, finalStatusCode, finalStatus);
                            }
                        }, 5);
                        clearWaitingPreview(winIndex, w);
                    } else if (tipCode.equalsIgnoreCase("400000")
                            || tipCode.equalsIgnoreCase("-1")
                            || tipCode.equalsIgnoreCase("403000")
                            || tipCode.equalsIgnoreCase("404000")
                            || tipCode.equalsIgnoreCase("408000")
                            || tipCode.equalsIgnoreCase("500000")
                            || tipCode.equalsIgnoreCase("503000")
                            || tipCode.equalsIgnoreCase("504000")
                            || tipCode.equalsIgnoreCase("503006")
                            || tipCode.equalsIgnoreCase("13031")) {
                        // For these HTTP codes, the window is closed, marked REFRESH and titled
                        // with status 1001. A waiting preview is also restarted.
                        navigator.closeWindow(winIndex);
                        dataSource.setWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
                        String status = ProviderHub.getMainProvider().getErrorMessage(view.get().getContextInfo(), code, "");
                        status = status + "-" + channel.getName() + PlayConstants.separator + code;
                        view.get().onWindowTitle(winIndex, 1001, status);
                        clearWaitingPreview(winIndex, w);
                    }
                } else {
                    // For direct cameras, any nonzero code shows the error message. A
                    // device-password error also deletes the stored login for the device, and the
                    // status becomes 1005 only when P2PLoginHelper reports that the error does not
                    // involve an unlock. Otherwise the status stays 1001.
                    if (code != 0) {
                        String status = ProviderHub.getMainProvider().getErrorMessage(view.get().getContextInfo(), code, "");
                        status = status + "-" + channel.getName() + PlayConstants.separator + code;
                        int statusCode = 1001;
                        if (P2PLoginHelper.isDevPwdError(code)) {
                            LoginModule.instance().delDevicesLoginByDevice(device);
                            if (P2PLoginHelper.isDevPwdErrorWithoutUnlock(code)){
                                statusCode = 1005;
                            }
                        }
                        view.get().onWindowTitle(winIndex, statusCode,  status);
                    }else if (dataSource.getFlag(winIndex, "status_seek") != null && (boolean) dataSource.getFlag(winIndex, "status_seek") && w.getWindowChannelInfo().cameraParam instanceof DirectPBCamera) {
                        BaseCustomView windowView = dataSource.getCustomView(winIndex);
                        if (windowView != null) {
                            windowView.hideLoading();
                        }
                        dataSource.addFlag(winIndex, "status_seek", false);
                    }
                }
            }
        }else if(w.getWindowChannelInfo().cameraParam instanceof FileCamera){
            // Local files report success through onWindowSizeChanged with 1000. Failures get an
            // error title without a channel name, because a file has no channel.
            if (type == PlayStatusType.eStreamPlayed){
                view.get().onWindowSizeChanged( winIndex,1000);
            }else if (type == PlayStatusType.ePlayFailed || type == PlayStatusType.eBadFile
                    || type == PlayStatusType.eStatusTimeOut) {
                String errorCode = ProviderHub.getMainProvider().getErrorMessage(view.get().getContextInfo(), code, "");
                String status = errorCode + PlayConstants.separator + code;

                view.get().onWindowTitle(winIndex, 1001, status);
            }
        }else if(w.getWindowChannelInfo().cameraParam instanceof CloudPBCamera){
            // Cloud playback shows an empty title with status 1000 on success. Code "11" gives the
            // cloud password title with status 1004. Codes "0", "7", "13" and "4" give the error
            // message with status 1001, and any other code leaves the title unchanged.
            if(type==PlayStatusType.eStreamPlayed){
                view.get().onWindowTitle(winIndex, 1000,  "");
            }else if(tipCode.equalsIgnoreCase("11")){
                String status = view.get().getContextInfo().getResources().getString(R.string.preview_cloud_pwd_error);
                status = status  + PlayConstants.separator + code;
                view.get().onWindowTitle(winIndex, 1004, status);
            }else if(tipCode.equalsIgnoreCase("0")
                    ||tipCode.equalsIgnoreCase("7")
                    ||tipCode.equalsIgnoreCase("13")
                    ||tipCode.equalsIgnoreCase("4")){
                String errorCode=ProviderHub.getMainProvider().getErrorMessage(view.get().getContextInfo(), code, "");
                errorCode=errorCode + PlayConstants.separator + code;

                view.get().onWindowTitle(winIndex, 1001,  errorCode);
            }

        }
    }



    //若正在等待预览，则清除等待标志并重新开始预览
    private void clearWaitingPreview(int winIndex, WindowInfo windowInfo){
        // Acts only for HTTP live cameras whose "waiting_preview" flag is set and true, and only
        // when the navigator is a RealPlayPresenter.
        if (windowInfo != null && windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera) {
            if (dataSource.getFlag(winIndex, "waiting_preview") != null) {
                final boolean waiting = (boolean) dataSource.getFlag(winIndex, "waiting_preview");
                LogHelper.d("kestrel", "talk waiting:" + waiting, null);
                if (waiting && navigator instanceof RealPlayPresenter) {//预览重启
                    // The flag is cleared before the door call restarts, so a later callback for
                    // the same window does not start it a second time.
                    dataSource.addFlag(winIndex, "waiting_preview", false);
                    ((RealPlayPresenter) navigator).startDoorCall(false);

                }
            }
        }
    }

    // 直连设备返回非0错误码但状态未知时，按播放失败处理
    private PlayStatusType adjustPlayStatus(WindowInfo windowInfo, PlayStatusType type, int code) {
        // Example: a DirectRTCamera reporting eStatusUnknow with code 5 becomes ePlayFailed. With
        // code 0, or on RTSP or HTTP cameras, the status is returned unchanged. Missing window
        // info also returns it unchanged.
        if (windowInfo == null) {
            return type;
        }
        if ((windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera
                || windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera)
                && code != 0) {
            if (type == PlayStatusType.eStatusUnknow) {
                return PlayStatusType.ePlayFailed;
            }
        }
        return type;
    }



    /**
     * Sends the device id and type under the keys "deviceID" and "deviceType" with a
     * changeLoginModeEvent. dispatchPlayResult calls it for codes 199 and 4001.
     */
    public void startDeviceLogin(int deviceId, int deviceType) {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceID", deviceId);
        bundle.putInt("deviceType", deviceType);
        PlayHelper.postEventWithBundle(PlayerEvent.changeLoginModeEvent, bundle);
    }

    /**
     * Receives the player callbacks. Status changes go through the handler. Time, range,
     * resolution and byte-count callbacks run directly on the calling thread and reach the view or
     * the window view.
     */
    public class MediaPlayListener extends IMediaPlayListener {

        @Override
        public void onPlayeStatusCallback(int winIndex, final PlayStatusType playStatusType, final int code) {
            // Logs the raw callback, then moves all handling onto the handler thread.
            LogUtil.i("loginopt", "PlayDispatcher.onPlayeStatusCallback, winIndex:"+winIndex+",playStatusType:" + playStatusType + ", playStatusType:" + code
                    +"--view.get():"+view.get()+"--"+(view.get() != null && view.get().isViewActive())
                    +"--mPresenter.isInCurPage(winIndex):"+navigator.isWindowInCurrentPage(winIndex));

            // The view and page checks run inside the posted task, so they reflect the state at
            // run time. A window that has left the current page in the meantime is ignored.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (view.get() != null && view.get().isViewActive()&&navigator.isWindowInCurrentPage(winIndex)) {
                        PlayStatusType type = playStatusType;
                        WindowInfo windowInfo = PlayHelper.toWindowInfo(dataSource.getWindowChannelInfo(winIndex));

                        // A start request only prepares the window: it shows the cover and loading
                        // state, makes the window transparent and sets PLAYING. It returns without
                        // reaching dispatchPlayResult.
                        if (type == PlayStatusType.eStreamStartRequest ) {
                            BaseCustomView windowView = navigator.getWindowView(winIndex);

                            LogUtil.d("loginopt","windowInfo:"+windowInfo+"--customView:"+windowView);
                            if (windowView != null) {

                                boolean is_cloud = PlayHelper.isCloudWindowOffline(windowInfo);

                                if (windowInfo!=null && (view.get() instanceof PreviewFragment
                                        || view.get() instanceof DoorPreviewFragment
                                        || view.get() instanceof PlaybackFragment
                                        || view.get() instanceof FloatPlayWindow)) {
                                    // The cover path is built from the serial number, the channel
                                    // number and whether the channel id is at least 1000000. It
                                    // becomes empty when no such file exists on disk.
                                    String file = PlayHelper.getSnapshotCoverPath(windowInfo.getDeviceSn(),
                                            windowInfo.getChannelNum(), Integer.parseInt(windowInfo.getChannelId()) >= 1000000);
                                    if (!FileUtils.isExistFile(file)) {
                                        file = "";
                                    }

                                    // An offline cloud window outside playback gets setCover
                                    // without the loading indicator. Every other case in these
                                    // views shows the cover image and the loading indicator.
                                    if (is_cloud && !(view.get() instanceof PlaybackFragment)) {
                                        windowView.setCover(is_cloud, file);
                                    }else{
                                        windowView.showCover(file);
                                        windowView.showLoading();
                                    }
                                } else {
                                    // Views outside the listed fragments, or windows without info,
                                    // get the loading indicator and setCover with an empty path.
                                    windowView.showLoading();
                                    windowView.setCover(is_cloud, "");
                                }

                                windowView.setWindowTransparent(true);
                                dataSource.setWindowState(PlayHelper.WinState.PLAYING, winIndex, "");
                            }
                            return;
                        }

                        PlayStatusType realPlayStatusType;
                        // Direct cameras turn an unknown status with a nonzero code into a failure
                        // before any state change or statistics.
                        realPlayStatusType = adjustPlayStatus(windowInfo, type, code);
                        // 统计播放操作
                        if (windowInfo != null && !TextUtils.isEmpty(windowInfo.getPlayRequestId())) {
                            ProviderHub.getEventCollectionProvider().putCacheWithTag(windowInfo.getPlayRequestId(), windowInfo.getWindowChannelInfo().cameraParam,
                                    windowInfo.getStartPlayTime(), realPlayStatusType.name(), code);
                        }

                        LogUtil.i("loginopt", "PlayDispatcher.onPlayeStatusCallback, type:" + realPlayStatusType + ", code:" + code);
                        // End, over, failed, bad-file and timeout statuses all mean that the
                        // stream stopped.
                        if (realPlayStatusType == PlayStatusType.ePlayEnd
                                || realPlayStatusType == PlayStatusType.ePlayOver
                                || realPlayStatusType == PlayStatusType.ePlayFailed
                                || realPlayStatusType == PlayStatusType.eBadFile
                                || realPlayStatusType == PlayStatusType.eStatusTimeOut) {
                            // 播放结束 关闭播放窗口
                            if (realPlayStatusType == PlayStatusType.ePlayEnd
                                    || realPlayStatusType == PlayStatusType.ePlayOver) {
                                // 播放下一个录像文件
                                boolean playing = playNextRecordFile(winIndex);
                                if (!playing) {
                                    navigator.closeWindow(winIndex);
                                    dataSource.setWindowState(PlayHelper.WinState.REPLAY, winIndex, "");
                                    // 播放结束后将电子放大关闭
                                    dataSource.setEZoomEnable(winIndex,false);
                                    view.get().onWindowSizeChanged(winIndex,1002);
                                }

                                return;
                            } else if (realPlayStatusType == PlayStatusType.ePlayFailed) {
                                // Only ePlayFailed closes the window here. Bad-file and timeout
                                // statuses leave it open but still fall through to REFRESH.
                                navigator.closeWindow(winIndex);
                            }
                            // Cloud-offline windows keep their current state instead of REFRESH.
                            if(!PlayHelper.isCloudWindowOffline(windowInfo)) {
                                dataSource.setWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
                            }

                            if (navigator.getWindowView(winIndex) != null) {
                                // Resets the speed display started by startSpeedTimer on success.
                                navigator.getWindowView(winIndex).resetSpeed();
                            }
                            clearWaitingPreview(winIndex,windowInfo);

                        } else if (realPlayStatusType == PlayStatusType.eStreamPlayed) {
                            // Audio and video file playback moves focus to this window.
                            if (windowInfo != null
                                    && WindowInfo.CameraType.file.equals(windowInfo.getCameraType())) {//音视频文件播放
                                navigator.resetFocusedWindow(winIndex);
                            }
                            // These flags mark the stream as played, set the window to PLAYING and
                            // enable electronic zoom, so that zoom is available only while a
                            // stream is running.
                            dataSource.setStreamPlayed(winIndex, true);
                            dataSource.setWindowState(PlayHelper.WinState.PLAYING, winIndex, "");
                            dataSource.setEZoomEnable(winIndex, true);
                            if (navigator.getWindowView(winIndex) != null) {
                                // This local variable shadows the outer view field inside this
                                // block.
                                final BaseCustomView view = navigator.getWindowView(winIndex);
                                view.startSpeedTimer();
                                view.hideLoading();

                                // The loading indicator goes at once, while the cover is removed
                                // 500 ms later through the window view's own queue.
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.hideCover();
                                    }
                                }, 500);
                            }
                            // 统计播放成功
                            if (windowInfo != null && !TextUtils.isEmpty(windowInfo.getPlayRequestId())) {
                                // Records success under the same request id used for the status
                                // entry above.
                                ProviderHub.getEventCollectionProvider().putCache(windowInfo.getPlayRequestId(), windowInfo.getWindowChannelInfo().cameraParam,
                                        windowInfo.getStartPlayTime());
                            }
                            clearWaitingPreview(winIndex, windowInfo);
                        }
                        // All statuses except a start request and end or over reach this point,
                        // including eStreamPlayed, failures and eStatusUnknow.
                        dispatchPlayResult(winIndex, windowInfo, realPlayStatusType, code);
                    }
                }
            });
        }

        @Override
        public void onFileTime(int playerIndex, final long curDatetime, final long totalTime) {
            // Not posted to the handler, so it runs on the thread that calls it and assumes the
            // view reference is still set.
            view.get().onFileTime(playerIndex, curDatetime, totalTime);
            LogHelper.i("player_tag_file", curDatetime + "  " + totalTime, null);
        }

        @Override
        public void onPlayTime(int playerIndex, final long time) {

            // Forwards the playback time to the view directly, on the calling thread.
            view.get().onTimeChanged(playerIndex, time);
            LogHelper.i("player_tag", time + "", null);
        }

        @Override
        public void onPlayerTimeAndStamp(int playerIndex, final long time, final long srcTimeStamp) {
            // Forwards the time together with the source timestamp, which the view uses for its
            // range.
            view.get().onRangeChanged(playerIndex, time, srcTimeStamp);
            LogHelper.i("player_tag_Stamp", time + "  " + srcTimeStamp, null);
        }

        @Override
        public void onShowBitrate(int playerIndex, float bitrate) {
            // Bitrate is only logged; the speed display is fed by onReceiveData.
            LogHelper.i("player_tag_bitrate", bitrate + "", null);
        }

        @Override
        public void onResolutionChanged(int playerIndex, int width, int height) {
            // The fisheye helper receives height first and then width, as written.
            LogHelper.i("player_tag_resolution", "width:" + width + "height" + height, null);
            if (fishEyeHelper != null) {
                fishEyeHelper.setPlayWindowResolution(height, width);
            }
            WindowInfo windowInfo = navigator.getWindowInfo(playerIndex);
            //当视频宽高比不小于2:1或设备类型为4时，调整窗口显示比例
            if (width / height >= 2
                    || (windowInfo != null
                    && windowInfo.getDevice() != null
                    && windowInfo.getDevice().getType() == 4)) {
                dataSource.setViewProportion(playerIndex, width, height);
            }
        }

        @Override
        public void onReceiveData(int playerIndex, byte[] data, int datalen) {
            // The base handling runs first; the length is then only logged.
            super.onReceiveData(playerIndex, data, datalen);
            LogHelper.i("player_tag_bitrate1", datalen + "", null);
        }

        @Override
        public void onReceiveData(int playerIndex, int datalen) {
            LogHelper.i("player_tag_bitrate", playerIndex + "  " + datalen, null);
            super.onReceiveData(playerIndex, datalen);

            // Each chunk length is added to the window view's byte count, which feeds its speed
            // display.
            if (navigator.getWindowView(playerIndex) != null) {
                navigator.getWindowView(playerIndex).addBytes(datalen);
            }
        }

        @Override
        @SdkLog(className = "PlayDispatcher")
        public void onStreamLogInfo(int playerIndex,final String dataInfo) {
            // Annotated for stream logging; the body only defers to the base class.
            super.onStreamLogInfo(playerIndex, dataInfo);
        }

        @Override
        @SdkLog(className = "PlayDispatcher")
        public void onProgressStatus(int playerIndex,final String status) {
            // Same pattern as onStreamLogInfo, for progress status text.
            super.onProgressStatus(playerIndex, status);
        }

        /** Bodies that the SDK-log advice closures run. */
        static void callSuperOnProgressStatus(PlayDispatcher.MediaPlayListener listener, int playerIndex, String status, org.aspectj.lang.JoinPoint joinPoint) {
            // These static helpers take the listener explicitly and reach the base method through
            // a private forwarder, because a static method cannot call super. The JoinPoint
            // argument is not read.
            listener.superOnProgressStatus(playerIndex, status);
        }

        static void callSuperOnStreamLogInfo(PlayDispatcher.MediaPlayListener listener, int playerIndex, String dataInfo, org.aspectj.lang.JoinPoint joinPoint) {
            listener.superOnStreamLogInfo(playerIndex, dataInfo);
        }

        /**
         * Private forwarders that give the static helpers access to the base-class
         * implementations.
         */
        private void superOnProgressStatus(int playerIndex, String status) {
            super.onProgressStatus(playerIndex, status);
        }

        private void superOnStreamLogInfo(int playerIndex, String dataInfo) {
            super.onStreamLogInfo(playerIndex, dataInfo);
        }
    }
}
