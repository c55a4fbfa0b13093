/*
 * Drives the live-preview screen: a typical action reads the selected window from windowManager,
 * checks that it is playing and usable, then posts a PlayerEvent, calls the model with a
 * DHBaseHandler whose message updates the view, or hands the work to a dispatcher for talk, stream
 * type, PTZ or video color. Those four dispatchers are built in bindWindow and share the view,
 * model, windowManager and streamController, so calls that dereference them assume bindWindow has
 * run. Several callbacks rewrite device or channel names and stream types in every matching window
 * and store the changed object back into that window's info map. Ids at or above 1000000 are also
 * updated through their cloud entity.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.dipatcher.TalkDispatcher;
import com.mm.android.playmodule.dipatcher.VideoColorDispatcher;
import com.mm.android.playmodule.helper.CameraWindowState;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.views.EncodeSettingsPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import app.main.StringRes;
import app.player.event.PlayerEvent;
import app.play.contract.PlayView;
import app.play.contract.TalkControl;
import app.play.control.presenter.WindowControlSource;
import app.provider3.ProviderHub;
import app.core.common.config.task.CameraConfigTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public abstract class BasePreviewPresenter<T extends PlayView, M extends WindowControlSource> extends PlayBasePresenter<T, M>
        implements TalkControl, CameraConfigTask.OnDeviceChangeListener {

    /**
     * Read from the launch bundle in dispatchBundleData and forwarded to playback so it knows
     * which screen opened it.
     */
    protected boolean fromPlayActivity;
    /**
     * When set, settings and the title use this device instead of whatever the selected window
     * shows.
     */
    protected Device fixedDevice;
    /**
     * When true, openChannelPicker opens settings instead of the window list unless settings were
     * already opened.
     */
    protected boolean showSettings = false;
    /**
     * A non-empty tag makes refreshDeviceName leave the title untouched.
     */
    String pageTag;
    /**
     * Created in bindWindow; removeWindow, stopTalk and the talk methods dereference it without a
     * null check.
     */
    protected TalkDispatcher talkDispatcher;
    protected StreamTypeDispatcher streamTypeDispatcher;
    protected PTZDispatcher ptzDispatcher;
    protected VideoColorDispatcher videoColorDispatcher;

    public BasePreviewPresenter(T view) {
        super(view);
        // Marks this presenter as preview so shared base logic takes the preview branches.
        setPlayMode(PlayHelper.PlayMode.preview);
    }

    /**
     * Opens playback for the selected window's channel over today's full day, or opens an empty
     * playback page carrying only enterPlayback when nothing is playing there.
     */
    public void goPlayback(String enterPlayback){
        int currentWin = windowManager.getSelectedWindowIndex();
        if(!isWindowPlaying(currentWin)){
            Bundle bundle = new Bundle();
            bundle.putString("data_form_param", enterPlayback);
            // Without a playing window there is no channel to pass, so the empty flag lets
            // playback start with no selection.
            bundle.putBoolean("empty_pb_param",true);
            ProviderHub.getMainProvider().openPlayback(bundle);
            return;
        }
        // A playing but invalid window gets neither the empty page nor a channel-specific page.
        if(PlayHelper.isWindowInvalid(windowManager.getWindowChannelInfo(currentWin))){
            return;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(currentWin));
        Bundle bundle = new Bundle();
        // The window's channel id must be a decimal string, otherwise parseInt throws
        // NumberFormatException.
        bundle.putInt("channelId", Integer.parseInt(windowInfo.getChannelId()));
        bundle.putInt("playbackType", -1);
        // 当前日期
        Date currentDate = new Date();
        // Begin and end of the current date bound the search, so playback opens on today's
        // recordings.
        bundle.putSerializable("startTime", TimeUtils.getBeginDate(currentDate));
        bundle.putSerializable("endTime", TimeUtils.getEndDate(currentDate));
        bundle.putBoolean("from_playactivity", fromPlayActivity);
        // The source is always preview_nav here, unlike the empty case, which forwards the
        // caller's string.
        bundle.putString("data_form_param", PlayHelper.PlayDeviceType.preview_nav.name());
        ProviderHub.getMainProvider().openPlayback(bundle);
    }

    public void setPageTag(String pageTag){
        this.pageTag = pageTag;
    }

    @Override
    public void stopCurrentPage() {
        // Base cleanup runs first, then talk stops, fisheye is left and the title is refreshed for
        // the window that is still selected.
        super.stopCurrentPage();
        stopTalk();
        exitFishEyeMode(getSelectedWindowIndex());
        refreshDeviceName(getSelectedWindowIndex());
    }

    /**
     * Error code 0 means success; any other code is turned into a message through the main
     * provider's error lookup.
     */
    @Override
    public void onRainBrushResult(int errorCode) {
        mView.get().hideProgressDialog();
        if(errorCode == 0){
            mView.get().showToastInfo(StringRes.rain_brush_control_success, 20000);
        } else {
            mView.get().showToastInfo(ProviderHub.getMainProvider().getErrorMessage(mView.get().getContextInfo(), errorCode,""), 0);
        }
    }

    /**
     * The argument is used as a window index throughout: the base removal runs first, then this
     * window's transparency and preview flags are reset.
     */
    @Override
    public void removeWindow(int errorCode){
        super.removeWindow(errorCode);
        getWindowView(errorCode).setWindowTransparent(false);
        windowManager.addFlag(errorCode, "waiting_preview", false);
        windowManager.addFlag(errorCode, "full_screen_guide", null);
        // getPreviewWindow returns -1 when no window is tied to talk, so talk stops only when the
        // removed window is the talk window.
        if (talkDispatcher.getPreviewWindow() != -1 && errorCode == talkDispatcher.getPreviewWindow()) {
            stopTalk();
        }
    }

    @Override
    protected void onSnapshotResult(int resultCode) {
        // 2000 marks recording started and 2001 marks it stopped; every other code only flips the
        // view state to off without a toast.
        if(resultCode == 2000) {
            mView.get().onStateChanged(true);
            mView.get().showToastInfo(StringRes.record_start, 20000);
        } else {
            mView.get().onStateChanged(false);
            if(resultCode == 2001) {
                mView.get().showToastInfo(StringRes.record_stop_success, 20000);
            }
        }
    }

    /**
     * Re-applies the window mode for the selected window, resetting the view first so the new
     * layout starts from its default.
     */
    public void updateScreenResolution() {
        int currentWin = windowManager.getSelectedWindowIndex();
        if(!isWindowPlaying(currentWin)) {
            return;
        }
        if(isPlaying() && !PlayHelper.isWindowInvalid(windowManager.getWindowChannelInfo(currentWin))) {
            PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
            mView.get().showProgressDialog(StringRes.common_msg_wait,false);
            streamController.playWindowMode(currentWin);
        }
    }

    /**
     * Closes audio on the focused window and refreshes the view, then closes audio on all windows;
     * a focused index of -1 skips the first step.
     */
    public void resetWindowStates() {
        // close audio
        int currentWindow = focusedWindowIndex;
        if (currentWindow != -1) {
            windowManager.closeAudio(currentWindow);
            mView.get().refreshView();
        }
        windowManager.closeAllAudio();
    }

    /**
     * Leaves PTZ only when the window mode is PTZ, disabling PTZ on the selected window and
     * returning to common mode.
     */
    public void exitPtzMode() {
        if(getWindowMode() == PlayHelper.WindowMode.ptz){
            int currentWin  = windowManager.getSelectedWindowIndex();
            windowManager.setPTZEnable(currentWin, false);
            setWindowMode(PlayHelper.WindowMode.common);
            // In single-window fisheye mode the window is not resumed, leaving fisheye handling to
            // its own logic.
            if(!singleWindowFishEye) {
                windowManager.resumeWindow(currentWin);
            }
        }
    }

    /**
     * Posts configOpenAction only for a playing, valid window whose functions pass the strict
     * (true) support check.
     */
    public void openConfig() {
        int currentWin = windowManager.getSelectedWindowIndex();
        if(!isWindowPlaying(currentWin)) {
            return;
        }
        boolean isPassDevice = isFunctionUnsupported(currentWin, true);
        if(isPassDevice) {
            return;
        }
        if(isPlaying()){
            if(!PlayHelper.isWindowInvalid(windowManager.getWindowChannelInfo(currentWin))) {
                PlayHelper.postEvent(PlayerEvent.configOpenAction);
            }
        }
    }

    /**
     * Maps the current window count to a split mode: 1, 4, 9 and 16 map directly, and any other
     * count falls back to four.
     */
    public PlayHelper.SpliteMode getCurrentSplitMode(){
        int winCount = windowManager.getSplitMode();
        PlayHelper.SpliteMode curSplitMode = PlayHelper.SpliteMode.four;
        switch(winCount){
            case 1:
                curSplitMode = PlayHelper.SpliteMode.one;
                break;
            case 4:
                curSplitMode = PlayHelper.SpliteMode.four;
                break;
            case 9:
                curSplitMode = PlayHelper.SpliteMode.nine;
                break;
            case 16:
                curSplitMode = PlayHelper.SpliteMode.sixteen;
                break;
            default:
                break;
        }
        return curSplitMode;
    }

    /**
     * Returns the main stream type when the selected window isn't playing; otherwise the stream
     * dispatcher resolves it using the support flag.
     */
    public int getStreamTypeOfCurrent() {
        int selectWindow = windowManager.getSelectedWindowIndex();
        if(!isWindowPlaying(selectWindow)){
            return StreamTypeDispatcher.mainStreamType;
        }
        boolean isPassDevice = isFunctionUnsupported(selectWindow, false);
        return streamTypeDispatcher.getViewStreamType(selectWindow, isPassDevice);
    }

    /**
     * Cycles the layout 1 to 4 to 9 to 16 and back to 4, so one window is never reached again; for
     * example 9 windows give sixteen, and an unknown count gives four.
     */
    public PlayHelper.SpliteMode getNextSplitMode(){
        PlayHelper.SpliteMode nextSplitMode = PlayHelper.SpliteMode.four;
        int winCount = windowManager.getSplitMode();
        switch (winCount){
            case 1:
                nextSplitMode = PlayHelper.SpliteMode.four;
                break;
            case 4:
                nextSplitMode = PlayHelper.SpliteMode.nine;
                break;
            case 9:
                nextSplitMode = PlayHelper.SpliteMode.sixteen;
                break;
            case 16:
                nextSplitMode = PlayHelper.SpliteMode.four;
                break;
        }
        return nextSplitMode;
    }

    public int getCurrentTalkChannel() {
        return talkDispatcher.getTalkChannel();
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        // A null bundle keeps the current values of both flags.
        if (data != null) {
            showSettings = data.getBoolean("play_show_settings", false);
            fromPlayActivity = data.getBoolean("from_playactivity", false);
        }
    }

    /**
     * Selection needs no extra work in preview.
     */
    @Override
    protected void onWindowSelected(int winIndex) {

    }

    @Override
    protected void onPlayModeChanged() {
        // Any running talk is stopped when the play mode changes.
        if (talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk();
        }
    }

    public boolean isShowSettings(){
        return showSettings;
    }

    /**
     * Asks the model for the selected window's sound setting and reacts to the reply: what 1
     * carries a result code in obj, what 2 carries an error code.
     */
    public void loadChannelConfig() {
        int currentWindow = windowManager.getSelectedWindowIndex();
        if(!isWindowPlaying(currentWindow))
            return;
        if(isPlaying()){
            if(PlayHelper.isWindowInvalid(windowManager.getWindowChannelInfo(currentWindow))) {
                return;
            }
            WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(currentWindow));
            // The dialog is hidden at the start of the handler, whatever message arrives.
            mView.get().showProgressDialog(StringRes.common_msg_get_cfg,false);
            boolean isPassConfig = isFunctionUnsupported(currentWindow, false);
            ((M)model).setWindowSound(windowInfo, isPassConfig,
                    new DHBaseHandler(mView) {
                        @Override
                        protected void handleBussiness(Message msg) {
                            mView.get().hideProgressDialog();
                            if (msg.what == 1) {
                                int res = (int) msg.obj;
                                // 6001 opens the PIR view through an event, 6002 shows the
                                // not-supported toast, and other codes are ignored.
                                if (res == 6001) {
                                    PlayHelper.postEvent(PlayerEvent.pirOpenAction);
                                } else if (res == 6002) {
                                    mView.get().showToastInfo(StringRes.livepreview_function_paas_not_support,
                                            0);
                                }
                            } else if (msg.what == 2) {
                                // The error lookup runs only when obj is an Integer, so other
                                // payloads show nothing.
                                if (msg.obj instanceof Integer) {
                                    int res = (int) msg.obj;
                                    mView.get().showToastInfo(ProviderHub.getMainProvider().getErrorMessage(context, res, ""),
                                            0);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Closes the selected window if playing; otherwise starts play unless a request is already in
     * progress, so a repeated tap doesn't send a second request.
     */
    public void toggleCurrentPlay() {
        if(isPlaying()) {
            closeWindow(PlayConstants.noWindow);
        } else {
            int playState = windowManager.getPlayerStatus(windowManager.getSelectedWindowIndex());
            if(playState != PlayHelper.PlayState.STATUS_REQUESTING.ordinal())
                play(PlayConstants.noWindow);
        }
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_preview_setting)
    public void goSettings() {
        openSettings(this);
    }

    /**
     * Static helper that sends the device to the view's settings: fixedDevice wins with channel 0;
     * otherwise the selected window's device and channel number are used.
     */
    static final void openSettings(BasePreviewPresenter<?, ?> thiz) {
        if(thiz.fixedDevice != null) {
            thiz.mView.get().setDevice(thiz.fixedDevice,0);
            return;
        }

        WindowInfo windowInfo = PlayHelper.toWindowInfo(thiz.windowManager.getWindowChannelInfo(thiz.getSelectedWindowIndex()));
        if(windowInfo != null) {
            Device device = PlayHelper.getWindowDevice(windowInfo);
            if(device != null){
                // Ids at or above 1000000 are passed as a Device built from their cloud device
                // rather than the window's own object.
                if(device.getId() >= 1000000) {
                    Device mDevice = device.getCloudDevice().toDevice();
                    thiz.mView.get().setDevice(mDevice,windowInfo.getChannelNum());
                } else {
                    thiz.mView.get().setDevice(device,windowInfo.getChannelNum());
                }
            }
        }
    }

    /**
     * Toggles PTZ: if the strict check fails, PTZ still opens when the camera has the PTZ ability;
     * already being in PTZ mode clears the view instead of starting again.
     */
    public void togglePtzControl() {
        int mCurrentWindow = windowManager.getSelectedWindowIndex();
        if (!isWindowPlaying(mCurrentWindow)) {
            return;
        }
        boolean isPassDevice = isFunctionUnsupported(mCurrentWindow, false);
        Camera camera = windowManager.getWindowChannelInfo(mCurrentWindow).cameraParam;
        if(isPassDevice
                && !PlayHelper.hasCameraAbility(mView.get().getContextInfo(), camera,
                DeviceEntity.Ability.PTZ.name())){ // check ptz entitlement
            mView.get().showToastInfo(StringRes.livepreview_function_paas_not_support,0);
            return;
        }
        if(getWindowMode() == PlayHelper.WindowMode.ptz){
            mView.get().onClearAll();
            return;
        } else{
            ptzDispatcher.startPtzControl(mCurrentWindow, isPassDevice, camera);
        }
    }

    /**
     * Checks the selected window's rain-brush support through the model; a true reply posts
     * rainbrushOpenAction, false shows the unsupported toast, and what 2 shows an error.
     */
    public void openRainBrushView() {
        int mCurrentWindow = windowManager.getSelectedWindowIndex();
        if(!isWindowPlaying(mCurrentWindow)) {
            return;
        }
        boolean isPassDevice = isFunctionUnsupported(mCurrentWindow, true);
        if(isPassDevice) {
            return;
        }
        if(isPlaying()) {
            if(!PlayHelper.isWindowInvalid(windowManager.getWindowChannelInfo(mCurrentWindow))) {
                // The view returns to its default layout before the dialog shows and the request
                // is sent.
                PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
                mView.get().showProgressDialog(StringRes.common_msg_wait,false);
                WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(mCurrentWindow));
                ((M)model).stopWindow(windowInfo,
                        new DHBaseHandler(mView) {
                            @Override
                            protected void handleBussiness(Message msg) {
                                mView.get().hideProgressDialog();
                                if (msg.what == 1) {
                                    boolean support = (boolean) msg.obj;
                                    if(support) {
                                        PlayHelper.postEvent(PlayerEvent.rainbrushOpenAction);
                                    } else{
                                        mView.get().showToastInfo(StringRes.rain_brush_unsupport,
                                                0);
                                    }
                                } else if (msg.what == 2) {
                                    if (msg.obj instanceof Integer) {
                                        int res = (int) msg.obj;
                                        mView.get().showToastInfo(ProviderHub.getMainProvider().getErrorMessage(mView.get().getContextInfo(), res, ""),
                                                0);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Passes the chosen stream type with the support flag to the stream dispatcher for the
     * selected window.
     */
    public void setStreamTypeOfCurrent(int streamType) {
        int currentWindow = windowManager.getSelectedWindowIndex();
        if (!isWindowPlaying(currentWindow)) {
            return;
        }
        boolean isPassDevice = isFunctionUnsupported(currentWindow, false);
        streamTypeDispatcher.loadDeviceForWindow(currentWindow, isPassDevice, streamType);
    }

    /**
     * Audio is closed on all windows before talk starts, so preview sound does not mix with the
     * talk audio.
     */
    public void startChannelTalk() {
        resetWindowStates();
        talkDispatcher.startTalk(PlayHelper.TalkMode.channel, PlayHelper.TalkType.talk,false, false);
    }

    public void maximizeWindowAt(int index) {
        windowManager.maximizeWindow(index);
    }

    public void startDeviceTalk() {
        resetWindowStates();
        talkDispatcher.startTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.talk,false, false);
    }

    /**
     * Applies a network-adapt mode to the selected window; the reply's obj is read as a long error
     * code where 0 means success.
     */
    public void applyNetAdapt(int mode) {
        int currentWindow = windowManager.getSelectedWindowIndex();
        mView.get().showProgressDialog(StringRes.preview_netadapt_setting, false);
        ((M)model).startPreview(currentWindow, windowManager, mode,
                new DHBaseHandler(mView) {
                    @Override
                    protected void handleBussiness(Message msg) {
                        mView.get().hideProgressDialog();
                        long errorCode = (long) msg.obj;
                        if (errorCode == 0) {
                            mView.get().showToastInfo(StringRes.preview_netadapt_setting_succeed, 20000);
                        } else {
                            mView.get().showToastInfo(StringRes.preview_netadapt_setting_failed, 0);
                        }
                    }
                });
    }

    /**
     * Image actions go to the playback dispatcher only while playing.
     */
    public void setPlaybackValue(int value){
        int index = windowManager.getSelectedWindowIndex();
        if(isPlaying()) {
            playbackDispatcher.applyImageAction(index, value);
        }
    }

    @Override
    public void stopTalk() {
        // Checks isTalking first, so calling it with no talk running does nothing.
        if (talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk();
        }
    }

    @Override
    public void uninit() {
        // After base teardown the color dispatcher is released and nulled, so a repeated uninit
        // skips the release.
        super.uninit();
        if (videoColorDispatcher != null) {
            videoColorDispatcher.release();
            videoColorDispatcher = null;
        }
    }

    @Override
    public void bindWindow(int windowIndex, int currentWindow, PlayWindow playWindow) {
        // Each bind replaces all four dispatchers with new ones sharing the current model,
        // windowManager and streamController.
        super.bindWindow(windowIndex, currentWindow, playWindow);
        talkDispatcher = new TalkDispatcher<>(mView, model, windowManager, streamController, this);
        streamTypeDispatcher = new StreamTypeDispatcher<>(mView, model, windowManager, streamController, this);
        ptzDispatcher = new PTZDispatcher<>(mView, model, windowManager, streamController, this);
        videoColorDispatcher = new VideoColorDispatcher<>(mView, model, windowManager, streamController, this);
    }

    /**
     * Builds preview params for one channel at the window's position; PlayConstants.noWindow means
     * the selected window, and a null state leaves the window unchanged.
     */
    @Override
    public void setTalkMode(int winIndex, int channel) {
        if (winIndex == PlayConstants.noWindow) {
            winIndex = windowManager.getSelectedWindowIndex();
        }
        List<Integer> channels = new ArrayList<>();
        channels.add(channel);
        CameraWindowState cameraWindowState = PlayHelper.getPreviewPlayParams(context,
                windowManager.getWinPosition(winIndex), windowManager, channels);
        if (cameraWindowState != null) {
            setWindowInfo(winIndex, cameraWindowState);
        }
    }

    /**
     * Color adjustment starts only while playing, on the selected window.
     */
    public void adjustVideoColor(int displayType, boolean show){
        int index = windowManager.getSelectedWindowIndex();
        if(isPlaying()) {
            videoColorDispatcher.startColorAdjust(index, displayType, show);
        }
    }

    /**
     * Shows the wait dialog and asks the stream controller to switch the selected window's stream
     * mode; nothing happens for a non-playing window.
     */
    public void changeWindowStreamType(int type, boolean isSwitchButton) {
        int winId = windowManager.getSelectedWindowIndex();
        if (!isWindowPlaying(winId)) {
            return;
        }
        boolean isPassDevice = isFunctionUnsupported(winId, false);
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        streamController.setStreamMode(winId, isPassDevice, type, isSwitchButton);
    }

    /**
     * Runs a CameraConfigTask for the selected window's device and channel with this presenter as
     * its device-change listener, after the playing, strict support and validity checks.
     */
    public void loadCameraConfig(int cameraConfig, int channelId) {
        int mCurrentWindow = windowManager.getSelectedWindowIndex();
        if(!isWindowPlaying(mCurrentWindow)) {
            return;
        }
        if(isFunctionUnsupported(mCurrentWindow, true)) {
            return;
        }
        if(isPlaying()){
            if(PlayHelper.isWindowInvalid(windowManager.getWindowChannelInfo(mCurrentWindow))) {
                return;
            }
            mView.get().showProgressDialog(StringRes.common_msg_wait,false);
            WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(mCurrentWindow));
            Device device = PlayHelper.getWindowDevice(windowInfo);
            CameraConfigTask SettingTask = new CameraConfigTask(device, cameraConfig, this, windowInfo.getChannelNum(), channelId);
            SettingTask.execute(new String[0]);
        }
    }

    public void selectFishEye(int displayId, int channelId) {
        int currentWindow = windowManager.getSelectedWindowIndex();
        selectFishEyeMode(currentWindow, displayId, channelId);
    }

    /**
     * Looks up channels by the given name and offsets each id by 1000000, e.g. channel 5 becomes
     * 1000005, placing it in the cloud id range; a null list gives an empty result.
     */
    @Override
    public List<Integer> getChannelsByName(String deviceName) {
        List<Integer> ids = new ArrayList<>();
        List<ChannelEntity> channels = ((M)model).getChannelListBySN2(deviceName);
        if(channels != null) {
            for(ChannelEntity channel : channels) {
                ids.add(channel.getId() + 1000000);
            }
        }
        return ids;
    }

    /**
     * The selected window must be playing; enabling sets the play flag on the given window,
     * disabling goes through changeWindowStreamType with the switch-button flag false.
     */
    public void handleStreamSwitch(int window, boolean enable){
        if(!isWindowPlaying(windowManager.getSelectedWindowIndex())) {
            return;
        }
        if(enable) {
            mView.get().setPlayFlag(window, enable);
        } else{
            changeWindowStreamType(window, enable);
        }
    }

    protected void openWindowSourceHook() {

    }

    /**
     * Title order: a page tag suppresses updates, then fixedDevice, then the window's device, else
     * an empty title.
     */
    @Override
    public void refreshDeviceName(int mWindowIndex){
        if(!TextUtils.isEmpty(pageTag)) {
            return;
        }
        if(fixedDevice != null) {
            mView.get().onMessage(fixedDevice.getDeviceName());
            return;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(mWindowIndex));
        if(windowInfo != null){
            Device device = PlayHelper.getWindowDevice(windowInfo);
            if (device != null) {
                mView.get().onMessage(device.getDeviceName());
                // For cloud devices the alarm indicator shows unless the online field equals
                // "true", ignoring case.
                if (device.getId() >= 1000000) {
                    mView.get().setAlarmVisible(!String.valueOf(true).equalsIgnoreCase(device.getCloudDevice().getIsOnline()));
                }
                return;
            }
            mView.get().onMessage("");
        } else{
            mView.get().onMessage("");
        }
    }

    /**
     * Audio is closed before the device talk starts for the given index.
     */
    @Override
    public void setTalkState(int mDeviceindex) {
        resetWindowStates();
        talkDispatcher.startDeviceTalk(mDeviceindex);
    }

    /**
     * Collects the channel ids of all windows and hands them with chnId to the view; each window's
     * channel id must parse as an integer.
     */
    public void openChannelPicker(String chnId, boolean isOpendSetting){
        if(showSettings && !isOpendSetting){
            goSettings();
        } else {
            ArrayList<Integer> channels = new ArrayList<>();
            List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());
            if (windowInfos!=null&&windowInfos.size()>0) {
                for (WindowInfo window : windowInfos) {
                    channels.add(Integer.parseInt(window.getChannelId()));
                }
            }
            mView.get().onWindowListUpdate(channels, chnId);
        }
    }

    @Override
    public void setTalkChannels(List<Integer> channelIds) {
        // Starts the channel list at window position 0 and plays them; a null state plays nothing.
        CameraWindowState cameraWindowStates = PlayHelper.getPreviewPlayParams(context, 0, windowManager, channelIds);
        if (cameraWindowStates != null) {
            playCameras(cameraWindowStates);
        }
    }

    /**
     * Switches the stream type by location for the selected window, only when it is playing.
     */
    @Override
    public void setTalkChannel(int location) {
        int winId = windowManager.getSelectedWindowIndex();
        if (!isWindowPlaying(winId)) {
            return;
        }
        boolean isPassDevice = isFunctionUnsupported(winId, false);
        streamTypeDispatcher.changeStreamType(isPassDevice, location);
    }

    /**
     * No playing check here; the dispatcher gets the selected window and support flag as they
     * stand.
     */
    public void ptzControl(PTZDispatcher.PtzOperationType type, int panSpeed, boolean isPress) {
        int winId = windowManager.getSelectedWindowIndex();
        boolean isPassDevice = isFunctionUnsupported(winId, false);
        ptzDispatcher.handlePtzControl(winId, type, isPassDevice, panSpeed, isPress);
    }

    /**
     * Raw PTZ commands are sent only while playing.
     */
    public void ptzCommand(int zoom, byte panSpeed, byte tileSpeed) {
        int mCurrentWindow = windowManager.getSelectedWindowIndex();
        if(isPlaying()) {
            ptzDispatcher.sendPtzCommand(mCurrentWindow, zoom, panSpeed, tileSpeed);
        }
    }

    public void ptzOperation(PTZDispatcher.PtzOperationType operationType, boolean bSet, boolean isDefaultSpeed){
        int mCurrentWindow = windowManager.getSelectedWindowIndex();
        if(isPlaying()) {
            // Zoom and focus operations skip the strict support check; every other operation
            // returns early when it fails.
            if (operationType != PTZDispatcher.PtzOperationType.zoomout && operationType != PTZDispatcher.PtzOperationType.zoomin
                    && operationType != PTZDispatcher.PtzOperationType.focus_add && operationType != PTZDispatcher.PtzOperationType.focus_dec) {
                if(isFunctionUnsupported(mCurrentWindow, true)) {
                    return;
                }
            }
            ptzDispatcher.dispatchPtzOperation(mCurrentWindow, operationType, bSet, isDefaultSpeed);
        }
    }

    /**
     * Opens encode settings, showing a wait dialog only when the config provider asks for one; the
     * callback hides it.
     */
    public EncodeSettingsPresenter openEncodeSettings(Context context, Device device,
                                                      int channel, int stream, View viewToHide) {
        if(ProviderHub.getConfigProvider().needsLoadingDialog()){
            mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        }
        EncodeSettingsPresenter presenter = new EncodeSettingsPresenter(context, device, channel,stream, viewToHide);

        presenter.setResultCallback(new EncodeSettingsPresenter.ResultCallback() {
            @Override
            public void onResult(int getCfgResultCode) {
                mView.get().hideProgressDialog();
                // A get result of 0 enables preview; -2147483623 shows the no-permission toast,
                // and other codes show a get-config failure, both disabling preview.
                if (getCfgResultCode == 0) {
                    mView.get().setPreviewEnabled(true);
                } else if(getCfgResultCode == -2147483623) {
                    mView.get().showToastInfo(StringRes.common_msg_no_permission,0);
                    mView.get().setPreviewEnabled(false);
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed,0);
                    mView.get().setPreviewEnabled(false);
                }
            }

            @Override
            public void onChanged(int saveCfgResultCode) {
                // A successful save disables preview and confirms; -2147483623 shows no
                // permission, and other codes show a save failure.
                if(saveCfgResultCode == 0) {
                    mView.get().setPreviewEnabled(false);
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                } else if(saveCfgResultCode == -2147483623) {
                    mView.get().showToastInfo(StringRes.common_msg_no_permission,0);
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed,0);
                }
            }
        });
        // The callback is attached before requestSettings, so it is in place when results arrive.
        presenter.requestSettings();
        return presenter;
    }

    @Override
    public void handleVKEvent(VKEvent event) {
        LogHelper.d("dmssopt", "LivePreviewManager, receive vkevent: " + event.toString(), null);
        // An empty key or the "getcapsbutclosed" marker ends handling before any window is
        // touched.
        if(event.getVk().equals("") || "getcapsbutclosed".equals(event.getVk())) {
            return;
        }
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());
        for (WindowInfo windowInfo : windowInfos) {
            int index = windowInfo.getWindowChannelInfo().getWinIndex();
            // Windows whose stream has already been played are skipped.
            if(windowManager.isStreamPlayed(index)) {
                continue;
            }
            boolean isInCurPage = isWindowInCurrentPage(index);
            Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
            // Only windows of the event's device that use a DirectRTCamera are reopened with the
            // key.
            if (windowInfo.getDeviceId().equalsIgnoreCase(String.valueOf(event.getDid()))
                    && camera instanceof DirectRTCamera) {
                if("getcapsbutclosed".equals(event.getVk()) || TextUtils.isEmpty(event.getVk())){
                    openWindowSource(windowInfo, "", isInCurPage);
                } else {
                    int playState = windowManager.getPlayerStatus(index);
                    // A visible window that is already playing just gets the new key; if its
                    // stream is then marked played, it is not reopened.
                    if(isInCurPage && playState == PlayHelper.PlayState.STATUS_PLAYING.ordinal()){
                        // the device is playing, you only need to replace Key
                        windowManager.setEncryptKey(index, event.getVk());
                        if(windowManager.isStreamPlayed(index))
                            continue;
                    }
                    openWindowSource(windowInfo, event.getVk(), isInCurPage);
                }
            }
        }
    }

    @Override
    public void setDefaultPath(String deviceId) {
        // After base handling, talk stops when the given id matches the talk channel number and
        // talk is running.
        super.setDefaultPath(deviceId);
        if (deviceId.equalsIgnoreCase(String.valueOf(talkDispatcher.getTalkChannel())) && talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk();
        }
    }

    /**
     * Renames the device in every window whose device id matches, ignoring case, and writes it
     * back under "deviceInfo" so later reads of the window map see the new name.
     */
    @Override
    public void setTalkParams(String deviceId, String deviceName) {
        String id = String.valueOf(deviceId);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());
        if (windowInfos!=null&&windowInfos.size()>0) {
            for (WindowInfo window : windowInfos) {
                if (id.equalsIgnoreCase(window.getDeviceId())) {
                    Device device = window.getDevice();
                    if (device != null) {
                        device.setDeviceName(deviceName);
                        if (device.getId() >= 1000000) {
                            device.getCloudDevice().setDeviceName(deviceName);
                        }
                        ((Hashtable) window.getWinInfoMap().get(window.getWindowChannelInfo().winIndex)).put("deviceInfo",device);
                    }
                }
            }
        }
    }

    /**
     * Renames the channel in windows matching both device id and channel number, and writes it
     * back under "channelInfo"; cloud ids also rename the channel entity.
     */
    @Override
    public void startTalkWithId(String mDeviceId, int channelIndex, String ChannelName) {
        String id = String.valueOf(mDeviceId);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());
        if (windowInfos!=null&&windowInfos.size()>0) {
            for (WindowInfo window : windowInfos) {
                if (id.equalsIgnoreCase(window.getDeviceId()) && channelIndex == window.getChannelNum()) {
                    Channel channel = window.getChannel();
                    if (channel != null) {
                        channel.setName(ChannelName);
                        if (channel.getId() >= 1000000) {
                            channel.getChannelEntity().setName(ChannelName);
                        }
                        ((Hashtable) window.getWinInfoMap().get(window.getWindowChannelInfo().winIndex)).put("channelInfo",channel);
                    }
                }
            }
        }
    }

    /**
     * Updates preview and playback types for matching windows whose camera is Direct, RTSP or
     * HTTP; Direct cameras must also have a valid window.
     */
    @Override
    public void startTalk(String mDeviceId, int spLiveType, int spPlayLevel) {
        String id = String.valueOf(mDeviceId);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());
        if (windowInfos!=null&&windowInfos.size()>0) {
            for (WindowInfo window : windowInfos) {
                Camera camera = window.getWindowChannelInfo().cameraParam;
                if (camera == null
                        || (!(camera instanceof DirectRTCamera)
                        && !(camera instanceof RTSPRTCamera)
                        && !(camera instanceof HttpRTCamera))) {
                    continue;
                }
                if (id.equalsIgnoreCase(window.getDeviceId())) {
                    if (!(camera instanceof DirectRTCamera) || !PlayHelper.isWindowInvalid(window.getWindowChannelInfo())) {
                        Device device = window.getDevice();
                        if (device != null) {
                            // The local device stores spLiveType minus 2 while the cloud device
                            // keeps it unchanged, e.g. 3 becomes 1 locally and stays 3 in the
                            // cloud device.
                            device.setPreviewType(spLiveType - 2);
                            device.setPlaybackType(spPlayLevel);
                            if (device.getId() >= 1000000) {
                                device.getCloudDevice().setPreviewType(spLiveType);
                                device.getCloudDevice().setPlaybackType(spPlayLevel);
                            }
                            ((Hashtable) window.getWinInfoMap().get(window.getWindowChannelInfo().winIndex)).put("deviceInfo",device);
                        }
                        // The stream type is applied to each matching window even when its device
                        // object is null.
                        streamTypeDispatcher.applyStreamType(window.getWindowChannelInfo().getWinIndex(), spLiveType, false);
                    }
                }
            }
        }
    }
}
