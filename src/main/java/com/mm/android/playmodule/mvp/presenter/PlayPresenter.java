/*
 * Presenter for the live-preview play screen, sitting between the view (reached through
 * mView.get()), the window manager and a DeviceControlPresenter model that reads and stores
 * preview settings and device data. Incoming launch bundles decide the device type and which
 * channels to open; playback of those channels is posted on the handler, delayed by
 * startTimeStamp, rather than run at once. Preview state is stored in the model and read back
 * later: split count, the maximized flag with its channel, and the memory-play switch. Camera
 * light and siren status is fetched through callback handlers whose replies, with what == 1,
 * update the view's tip and countdown.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import app.main.StringRes;
import app.player.event.PlayerEvent;
import app.play.contract.PlayWindowView;
import app.play.contract.TalkPresenter;
import app.play.control.presenter.DeviceControlPresenter;
import app.play.control.presenter.WindowControlSource;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.db.PreviewSetting;

import java.util.ArrayList;
import java.util.List;

public class PlayPresenter<T extends PlayWindowView, M extends WindowControlSource> extends BasePresenter2<T, M> implements TalkPresenter {
    public PlayPresenter(T t) {
        super(t);
        // The cast is unchecked, so calls through model only work when M is a type that
        // DeviceControlPresenter actually is.
        this.model = (M) new DeviceControlPresenter();
    }

    @Override
    protected void onPlaybackSwitched() {
        // The order matters: the fish-eye call with false restarts the multi-window layout, then
        // maximized mode is stored before playCurrentWindow records which channel is maximized.
        super.onPlaybackSwitched();
        onFishEyeSwitched(false);
        setMaxMode(true);
        hideWindow(getCurrentWindow());
        playCurrentWindow();
    }

    public void onChannelChanged(int winIndex) {

    }

    public void openChannelSetting() {
        int winIndex = windowManager.getSelectedWindowIndex();
        // The channel id is kept as a string and parsed here, so a non-numeric id throws
        // NumberFormatException.
        int windowChannelId = Integer.parseInt(PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(winIndex)).getChannelId());
        mView.get().showWindowNumber(windowChannelId);
    }

    @Override
    protected void onPlaybackEnd(int windowIndex) {

    }

    public void loadCameraConfig() {
        int setindex = windowManager.getSelectedWindowIndex();
        // Nothing is loaded for an idle window, so no progress dialog is left open.
        if (!isWindowPlaying(setindex)) {
            return;
        }

        if (isFunctionUnsupported(setindex, true)) {
            mView.get().setZoomEnabled(false);
        } else {
            mView.get().showProgressDialog(StringRes.common_msg_get_cfg, false);
            // The device id string is parsed to an int; the second argument tells the view whether
            // the screen is in portrait mode.
            int windowDeviceId = Integer.parseInt(PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(setindex)).getDeviceId());
            mView.get().setSelection(windowDeviceId, getScreenMode() == PlayHelper.ScreenMode.port);
            mView.get().setZoomEnabled(true);
        }
    }

    @Override
    protected void onWindowClosed(int winIndex) {
        // The auto-snapshot timer is stopped only when it is bound to this window; -1 means it is bound to
        // no window.
        if (isAutoSnapshotRunning() && lastFishEyeIndex != -1 && winIndex == lastFishEyeIndex) {
            cancelSnapshotTimer();
        }
    }

    /**
     * 通道加入组
     */
    public void addChannelToGroup(int groupIndex) {
        int setIndex = windowManager.getSelectedWindowIndex();

        List<Integer> channelIDS = new ArrayList<>();
        // Only the channel of the selected window is added, as a one-element list.
        channelIDS.add(Integer.parseInt(PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(setIndex)).getChannelId()));

        Group group = model.getGroup(groupIndex);
        // An unknown group index leaves the group unchanged and shows no toast.
        if (group != null) {

            GroupManager.instance()
                    .addChannelsToGroup(group, channelIDS, mView.get().getContextInfo(), group.getDevType(), ProviderHub.getApiAccountProvider().getUsername(3));
            mView.get().showToastInfo(StringRes.fav_channel_success, 20000);

        }
    }

    /**
     * 设置当前通道为收藏
     */
    public void favoriteCurrentChannel() {
        if (!isWindowPlaying(windowManager.getSelectedWindowIndex())) {
            mView.get().showToastInfo(StringRes.no_camera_fav_tip, 0);
        } else {
            // Favoriting is done by posting an event instead of calling the model directly.
            PlayHelper.postEvent(PlayerEvent.controlFavAction);
        }
    }

    public boolean isMaxMode() {
        LogUtil.d("jdoe", "saveIsMax getIsMax:" + model.isPreviewMaxWindow());
        return model.isPreviewMaxWindow();
    }

    public void setPlayWindow(int win) {
        // Only stops the stream of the given window; its view is not reset here.
        streamController.stopWindow(win);
    }

    @Override
    protected void onWindowStopped(int winIndex) {
        // Same snapshot-timer rule as onWindowClosed; after that, the window's custom view is
        // reset and released so it can be reused.
        if (isAutoSnapshotRunning() && lastFishEyeIndex != -1 && winIndex == lastFishEyeIndex) {
            cancelSnapshotTimer();
        }
        BaseCustomView destWnd = getWindowView(winIndex);
        if (destWnd != null) {
            destWnd.resetAll();
            windowManager.releaseCustomView(winIndex);
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // The base class gets the bundle first; a null bundle then skips all three handlers.
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }
        // Each handler may call setDeviceType, so the last one that writes wins; for example, a
        // cloud preview bundle always ends as common_cloud.
        handlePushEvent(bundle);
        handleAlarmBoxPush(bundle);
        handleBundleSource(bundle);
    }

    public int getMaxChannel() {
        return model.getPreviewMaxWindowChannel();
    }

    @Override
    public void play(int winIndex) {
        super.play(winIndex);
        // The play control is enabled again after each play, and the same holds for setTalkMode
        // and setTalkChannels below.
        mView.get().setPlayEnabled(true);
    }

    public boolean isLiveStreaming() {
        return model.isMemorySwitchOn();
    }

    /** Stores the memory-play switch that isLiveStreaming reads back. */
    public void updateMemoryState(boolean isLiveStreaming) {
        model.saveMemorySwitch(isLiveStreaming);
    }


    @Override
    public List<Group> getTalkGroups() {
        // Passes group type 0 to the model.
        return model.getGroupList(0);
    }

    public int getSplitCount() {
        return model.getPreSplit();
    }

    /**
     * 记忆播放开关
     */
    public void toggleMemorySwitch() {
        // Runs the memory-play path of onFishEyeChanged with the stored switch value.
        onFishEyeChanged(true, isLiveStreaming());
    }

    public void showSirenControl() {
        // An alarm-box device only refreshes its window; other device types relayout the view.
        if (deviceType == PlayHelper.PlayDeviceType.alarmbox) {
            mView.get().refreshWindow();
            return;
        }
        mView.get().onLayoutChanged();
    }

    @Override
    public void onFishEyeSwitched(boolean switchToFishEye) {
        List<WindowInfo> _windowsList = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());
        // Skipped when switching to fish-eye with no windows open, and for both push device types
        // and the alarm box, whatever the flag.
        if ((switchToFishEye && _windowsList.size() == 0) || getDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || getDeviceType() == PlayHelper.PlayDeviceType.common_push || getDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            return;
        }
        // The reply handler does nothing, so the result of startMultiWindow is not used.
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {

            }
        };
        // Passes the current page and all window infos so the model can lay them out.
        model.startMultiWindow(false, windowManager.getCurrentPage(), _windowsList, handler);
    }

    public void queryLightStatus() {
        int winIndex = getCurrentWindow();
        // Reads the current window, not a window passed in, so callers such as hideWindow always
        // query the current one.
        final WindowInfo info = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(winIndex));
        DHBaseHandler rr = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message message) {
                // A reply with what == 1 carries the status object; other replies are ignored.
                if (message.what == 1) {
                    SoundCameraStatusInfo status = (SoundCameraStatusInfo) message.obj;
                    if (status == null) {
                        return;
                    }

                    boolean bStatus;
                    // A camera with the "SearchLight" ability reports the search light, and any
                    // other camera the white light.
                    if (PlayHelper.hasCameraAbility(PlayPresenter.this.context, info.getWindowChannelInfo().getCameraParam(), "SearchLight")) {
                        bStatus = status.isSearchLightOn();
                    } else {
                        bStatus = status.isWhiteLightOn();
                    }

                    ((PlayWindowView) mView.get()).showTip("", bStatus);
                    // The countdown is reduced by half of the whole seconds passed since the
                    // client time in the status. For example, 6000 ms gone gives 6 s, halved to 3,
                    // so a countdown of 30 is shown as 27.
                    int delaySec = (int) (System.currentTimeMillis() - status.getClientLocalTime());
                    delaySec /= 1000;
                    delaySec /= 2;
                    int winNum = status.getCountDownTime() - delaySec;
                    ((PlayWindowView) mView.get()).setWinIndex(winNum);
                }
            }

        };
        // The callback handler above gets the reply; the time string is built from the given
        // format pattern.
        model.startRecordToFile(info, TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), rr);
    }

    public void playCurrentWindow() {
        WindowInfo info = getWindowInfo(getCurrentWindow());
        // Only a maximized current window records a channel; a window that is not maximized leaves
        // the stored value alone.
        if (info != null && isWindowMax(getCurrentWindow())) {
            int findChannelId;
            // Device ids of 1000000 or more take the channel id as it stands; lower ids are
            // resolved to a Channel first, and a missing one stops here with nothing saved.
            if (Integer.parseInt(info.getDeviceId()) >= 1000000) {
                findChannelId = Integer.parseInt(info.getChannelId());
            } else {
                Channel channel = PlayHelper.getWindowChannel(info);
                if (channel == null) {
                    return;
                }
                findChannelId = channel.getId();
            }
            saveMaxChannel(true, findChannelId);
        } else if (info == null && isWindowMax(getCurrentWindow())) {
            // An empty maximized window saves -1000; later, in onFishEyeChanged, any negative max
            // channel selects window 0.
            saveMaxChannel(true, -1000);
        }
    }

    public void showHeaderBar(boolean isMax) {
        // The record control is shown only in maximized mode.
        mView.get().setRecordVisible(isMax);
    }

    /***
     * 设置最大化/最小化模式
     */
    public void setMaxMode(boolean maxMode) {
        // Changes only the maximized flag and saves the stored max channel again unchanged.
        model.savePreviewMaxWindow(maxMode, model.getPreviewMaxWindowChannel());
    }

    /**
     * 已登录用户播放push
     */
    private void playPushChannels(String msg, int[] pushChannels) {
        String deviceId;
        // The message is split on "::", and parts 1, 2 and 3 are read as device id, channel id and
        // alarm kind, so a message with fewer than four parts throws
        // ArrayIndexOutOfBoundsException.
        String[] mgs = msg.split("::");
        deviceId = mgs[1];
        String channelId = mgs[2];

        //本地报警的通道号不超过设备实际通道数
        Channel _chnBean = null;
        // For local alarms the channel number is clamped to the last channel. For example, with 4
        // channels a pushed channel 7 becomes 3.
        if (mgs[3].equals("AlarmLocal")) {
            Device mDevice = DeviceManager.instance().getDeviceByID(Integer.parseInt(deviceId));
            if (mDevice.getChannelCount() - 1 < Integer.valueOf(channelId)) {
                channelId = (mDevice.getChannelCount() - 1) + "";
            }
        }
        // Ids of 1000000 or more are cloud devices, found by id minus the offset (1000005 looks up
        // cloud device 5) and then by SN and channel number.
        if (Integer.parseInt(deviceId) >= 1000000) {
            DeviceEntity _deviceEntity = model.getCloudDeviceById(Integer.parseInt(deviceId) - 1000000);
            ChannelEntity _chnEntity = model.getCloudChannelBySNAndNum(_deviceEntity.getSN(), Integer.parseInt(channelId));
            if (_chnEntity != null) {
                _chnBean = _chnEntity.toChannel();
            }
        } else {
            _chnBean = model.getChannelByDeviceAndNum(Integer.parseInt(deviceId), Integer.parseInt(channelId));
        }

        final Channel channel = _chnBean;
        // A channel that can't be found shows a "not found" title on the selected window with code
        // 1001, and nothing plays.
        if (channel == null) {
            String tip = mView.get().getContextInfo().getString(StringRes.push_chn_not_exist);
            mView.get().onWindowTitle(windowManager.getSelectedWindowIndex(), 1001, tip);
            return;
        }
        // When linked channels are given, each one found is played; those that can't be resolved
        // are dropped. The pushed channel itself is used only when no linked channels are given.
        if (pushChannels != null && pushChannels.length >= 1) {
            List<Integer> to_playIds = new ArrayList<Integer>();
            for (int index = 0; index < pushChannels.length; index++) {
                Channel _chl = null;
                if (Integer.parseInt(deviceId) >= 1000000) {
                    DeviceEntity _deviceEntity = model.getCloudDeviceById(Integer.parseInt(deviceId) - 1000000);
                    ChannelEntity _chnEntity = model.getCloudChannelBySNAndNum(_deviceEntity.getSN(), pushChannels[index]);
                    if (_chnEntity != null) {
                        _chl = _chnEntity.toChannel();
                    }
                } else {
                    _chl = model.getChannelByDeviceAndNum(Integer.parseInt(deviceId), pushChannels[index]);
                }

                if (_chl != null) {
                    to_playIds.add(_chl.getId());
                }
            }

            final List<Integer> ids = to_playIds;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTalkChannels(ids);
                    // The loading view is hidden only when more than one channel will play.
                    if (ids.size() > 1) {
                        mView.get().hideLoading();
                    }
                }
            }, startTimeStamp);
        } else {
            // With no linked channels, only the pushed channel plays, in the window selected when
            // the runnable runs.
            final int channelIndex = channel.getId();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTalkMode(windowManager.getSelectedWindowIndex(), channelIndex);
                }
            }, startTimeStamp);
        }
    }

    private void handleAlarmBoxPush(Bundle dataBundle) {
        // The two flags read different channel keys ("ChannelID" or "channel_id"); when both are
        // set, the push-event flag wins and the type becomes alarmbox_push.
        boolean isAlarmBoxPush = dataBundle.getBoolean("isAlarmBoxPushEvent", false);
        boolean isPushIntent = dataBundle.getBoolean("isPushAlarmBox", false);
        if (isAlarmBoxPush || isPushIntent) {
            final int channelIndex;
            if (isAlarmBoxPush) {
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                channelIndex = dataBundle.getInt("ChannelID");
            } else {
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                channelIndex = dataBundle.getInt("channel_id");
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTalkMode(windowManager.getSelectedWindowIndex(), channelIndex);
                }
            }, startTimeStamp);
        }
    }

    private void handleBundleSource(Bundle dataBundle) {
        // Overwritten on every bundle; it becomes null when the key is absent.
        favGroupName = dataBundle.getString("fav_group_name");
        boolean isFromPushWireAlarm = dataBundle.getBoolean("isPushWireAlarm", false);
        String previewType = dataBundle.getString("previewType");

        // For a cloud preview, channels play only if the device SN is known to the model, but the
        // device type is set to common_cloud either way.
        if (previewType != null && previewType.equals("cloud")) {
            String dsn = dataBundle.getString("deviceSN");
            if (model.getCloudDeviceBySN(dsn) != null) {
                final List<ChannelEntity> channelEntities = model.getChannelListBySN2(dsn);
                final List<Integer> channelIds = new ArrayList<Integer>();
                if (channelEntities != null) {
                    for (ChannelEntity entity : channelEntities) {
                        // Each cloud channel entity is turned into a Channel so its id can be
                        // played.
                        channelIds.add(entity.toChannel().getId());
                    }
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTalkChannels(channelIds);
                        if (channelIds.size() > 1) {
                            mView.get().hideLoading();
                        }
                    }
                }, startTimeStamp);
            }
            setDeviceType(PlayHelper.PlayDeviceType.common_cloud);
        } else {
            // Without a cloud preview type, the channel ids come from the "gIds" list.
            final ArrayList<Integer> channelIds = dataBundle.getIntegerArrayList("gIds");
            // A wire-alarm push marks the device as an alarm box and keeps the alarm device from
            // the bundle.
            if (isFromPushWireAlarm) {
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                alarmDevice = (Device) dataBundle.getSerializable("play_device_alarm");
            }
            if (channelIds != null && !channelIds.isEmpty()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTalkChannels(channelIds);
                        if (channelIds.size() > 1) {
                            mView.get().hideLoading();
                        }
                    }
                }, startTimeStamp);
                // Set to common only when channels were given and this is not a wire alarm, so the
                // type chosen by an earlier handler is kept otherwise.
                if (!isFromPushWireAlarm) {
                    setDeviceType(PlayHelper.PlayDeviceType.common);
                }
            }
        }
    }

    private void handlePushEvent(Bundle dataBundle) {
        boolean isFromPush = dataBundle.getBoolean("isPushEvent", false);
        if (isFromPush) {
            setDeviceType(PlayHelper.PlayDeviceType.common_push);
            int[] linkChannelNums = dataBundle.getIntArray("linkChannelNums");
            String message = dataBundle.getString("msg");
            // A missing push type defaults to 2; type 3 turns common_push into door_push.
            int pushType = dataBundle.getInt("pushType", 2);
            if (pushType == 3) {
                setDeviceType(PlayHelper.PlayDeviceType.door_push);
            }
            playPushChannels(message, linkChannelNums);
        }
    }

    @Override
    public void hideWindow(int winIndex) {
        super.hideWindow(winIndex);
        WindowInfo info = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(winIndex));
        // The alarm control is enabled only when the window has info, camera support and a light
        // or siren ability.
        boolean hasCameraPrivilege = isCameraSupported(winIndex);
        if (info != null && hasCameraPrivilege && PlayHelper.hasLightOrSirenAbility(context, info.getWindowChannelInfo().getCameraParam())) {
            mView.get().setAlarmEnabled(true);
        } else {
            mView.get().setAlarmEnabled(false);
        }
        // The light status and countdown are refreshed after the window is hidden, and the retry
        // view is shown.
        queryLightStatus();
        mView.get().showRetry();
    }


    public void onAlarmMessage(String uniMessageType, String sn) {
        int winIndex = getCurrentWindow();
        WindowInfo info = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(winIndex));
        // Alarms only count for the current window's device, matched by SN ignoring case; other
        // messages are dropped.
        if (info != null && info.getDeviceSn().equalsIgnoreCase(sn)) {
            if (UniAlarmMessageType.sirenOn.name().equals(uniMessageType)) {
                // Siren on asks the device again for the countdown, while siren off clears it by
                // setting -1.
                queryLightStatus();
            } else if (UniAlarmMessageType.sirenOff.name().equals(uniMessageType)) {
                mView.get().setWinIndex(-1);
            } else if (UniAlarmMessageType.whiteLightOn.name().equals(uniMessageType) ||
                    UniAlarmMessageType.searchLightOn.name().equals(uniMessageType)) {
                mView.get().showTip("", true);
            } else if (UniAlarmMessageType.whiteLightOff.name().equals(uniMessageType) ||
                    UniAlarmMessageType.searchLightOff.name().equals(uniMessageType)) {
                mView.get().showTip("", false);
            }
        }
    }

    @Override
    public void setTalkMode(int win, int channelId) {
        super.setTalkMode(win, channelId);
        mView.get().setPlayEnabled(true);
    }

    @Override
    public void onFishEyeChanged(boolean memoryPlay, boolean isLiveStreaming) {
        // The memory-play path and the live-switch path both fetch the saved preview setting
        // through setLiveState with a handler.
        if (memoryPlay) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler hanlder1 = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        PreviewSetting setting = (PreviewSetting) msg.obj;
                        List<Integer> channelIds = setting.getChannelIds();
                        LogUtil.d("jdoe", "memorySwitchAction channelIds:" + channelIds + "--getIsMax" + isMaxMode() + "--MaxChannel:" + getMaxChannel());
                        if (channelIds != null && channelIds.size() > 0) {
                            int splitMode = getSplitCount();
                            // A stored split of 1 is raised to 4 before the saved channels are
                            // laid out.
                            if (splitMode == 1) {
                                splitMode = 4;
                            }
                            setSplitMode(PlayHelper.getSpliteMode(splitMode));
                            if (isLiveStreaming) {
                                setTalkChannels(channelIds);
                            }
                            // In maximized mode, the first window whose saved channel matches the
                            // max channel within the split is selected. For example, ids [12, 15,
                            // 20], max 15 and split 4 select window 1. A negative max channel
                            // selects window 0, and no match selects nothing.
                            if (isMaxMode()) {
                                int maxChannel = getMaxChannel();
                                if (maxChannel >= 0) {
                                    for (int i = 0; i < channelIds.size(); i++) {
                                        if (maxChannel == channelIds.get(i) && i < splitMode) {
                                            selectWindow(i);
                                            break;
                                        }
                                    }
                                } else {
                                    selectWindow(0);
                                }
                            }
                            mView.get().hideLoading();
                            if (memoryPlay) {
                                mView.get().showLoading();
                            }
                        } else {
                            // With no saved channels, talk stops and the stored split is applied
                            // as it is.
                            stopTalk();
                            setSplitMode(PlayHelper.getSpliteMode(getSplitCount()));
                            if (isMaxMode()) {
                                selectWindow(0);
                            }
                        }
                    }
                }
            };
            model.setLiveState(false, hanlder1);
        } else {
            // When hasRecordedFiles(false) returns false, nothing changes.
            boolean isCloudNormal = hasRecordedFiles(false);
            if (!isCloudNormal) {
                return;
            }
            // Live streaming on resets open windows and disables play; off loads the saved
            // channels, or stops talk when there are none.
            if (isLiveStreaming) {
                List<WindowInfo> list = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());
                if (list != null && list.size() > 0) {
                    resetAllWindows();
                }
                mView.get().setPlayEnabled(false);
            } else {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                DHBaseHandler handler = new DHBaseHandler(mView) {
                    @Override
                    protected void handleBussiness(Message msg) {
                        mView.get().hideProgressDialog();
                        if (msg.what == 1) {
                            PreviewSetting setting = (PreviewSetting) msg.obj;
                            List<Integer> channelIds = setting.getChannelIds();
                            if (channelIds != null && channelIds.size() > 0) {
                                setTalkChannels(channelIds);
                                mView.get().hideLoading();
                            } else {
                                stopTalk();
                            }
                            mView.get().setPlayEnabled(true);
                        }
                    }
                };
                model.setLiveState(false, handler);
            }
        }
    }

    public void saveSplitMode(PlayHelper.SpliteMode spliteMode) {
        // Nothing is saved while no window has channel info.
        if (windowManager.getWindowChannelInfos().size() <= 0) {
            return;
        }
        // Each listed mode is saved as its window count; any other mode is not saved.
        switch (spliteMode) {
            case one:
                model.savePreSplit(1);
                break;
            case four:
                model.savePreSplit(4);
                break;
            case nine:
                model.savePreSplit(9);
                break;
            case sixteen:
                model.savePreSplit(16);
                break;
        }
    }

    @Override
    public void setTalkChannels(List<Integer> ids) {
        super.setTalkChannels(ids);
        mView.get().setPlayEnabled(true);
    }

    public void saveMaxChannel(boolean isMax, int channelId) {
        LogUtil.d("jdoe", "saveIsMax isMax:" + isMax + "--channel:" + channelId);
        // Stores the maximized flag together with its channel; playCurrentWindow passes -1000 for
        // an empty window.
        model.savePreviewMaxWindow(isMax, channelId);
    }
}
