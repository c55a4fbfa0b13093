/*
 * Runs live preview and door calls for the split play view. dispatchBundleData waits, then passes
 * the bundle through the push, alarm-box and door-message handlers in that order. Each match ends
 * in playChannel or playDoorDevice, which set the talk channel and let queryCallState pick one or
 * two split panes. Door calls share one Timer: its CallTimeoutTask counts seconds and, once past
 * 30, posts message 0 to handler3, which cancels the timer and calls onCallTimeout. Ids of 1000000
 * or more are cloud ids offset by 1000000.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.core.module.play.PlaySounds;
import app.core.module.play.PlayStrings;
import app.play.contract.FavoritePresenter;
import app.play.contract.SplitPlayView;
import app.play.control.presenter.DeviceControlPresenter;
import app.play.control.presenter.WindowControlSource;
import app.provider3.ProviderHub;
import app.media.audio.ring.player.AudioPairRecorder;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.helper.CameraWindowState;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.db.PreviewSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RealPlayPresenter<T extends SplitPlayView, M extends WindowControlSource> extends BasePresenter2<T, M> implements FavoritePresenter {
    /**
     * A cancelled Timer cannot be scheduled again, so every new call timeout needs a new Timer and
     * a new CallTimeoutTask.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Set by queryCallState. onTalkClick reads it to choose between resetSplit and
     * setSplitLayout(0).
     */
    private boolean passwordRequired = false;
    /**
     * Counted up by CallTimeoutTask. stopTimer resets it to 0, but only when a timer exists.
     */
    int elapsedSeconds = 0;
    /**
     * -1 means the door message carried no type. When set, queryCallState uses it instead of
     * asking the model; a value of 2 requires a password.
     */
    int deviceType2 = -1;
    public class CallTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // The task runs every second from t=0, raising the count to 31 by t=30 s. At t=31 s,
            // 31 > 30 is true and the timeout message is posted.
            if (elapsedSeconds > 30) {
                Message msg = handler3.obtainMessage(0);
                handler3.sendMessage(msg);
            } else {
                ++elapsedSeconds;
            }
        }
    }

    /**
     * Set when a door call starts without a VTO push, so the next window selection starts the call
     * again. setTalkMode and setTalkChannels clear it.
     */
    private boolean pendingTalkStart = false;

    /**
     * The timer is cancelled but kept, so handler3's null check still passes for it later.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            elapsedSeconds = 0;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the presenter. This moves the timeout from the timer thread onto that thread.
     */
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Cancelling stops further runs of the task before the subclass reacts to the
                    // timeout.
                    if (timer != null) {
                        timer.cancel();
                        onCallTimeout();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    AudioPairRecorder keepAwakeHelper;

    public RealPlayPresenter(T view) {
        super(view);
        model = (M) new DeviceControlPresenter();

        // The ring player is released and set to null in uninit, so later callers must check it
        // for null.
        keepAwakeHelper = new AudioPairRecorder(ProviderHub.getAppProvider().getAppContext(), true, PlaySounds.call_dingdong_1);
    }

    @Override
    protected void onPlaybackSwitched() {
        super.onPlaybackSwitched();
        // Re-saves the window list after a playback switch, unless the device type is a push or
        // alarm-box type.
        onFishEyeSwitched(false);
    }

    @Override
    protected void onWindowSelected(int window) {
        super.onWindowSelected(window);
        // The deferred call start runs once, and the flag is then cleared.
        if (pendingTalkStart) {
            startDoorCall(true);
            pendingTalkStart = false;
        }
    }

    @Override
    public void dispatchBundleData(final Bundle savedInstanceState) {
        super.dispatchBundleData(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }

        //如果是  1. 自定义推送  2. 告警盒子推送 3.  门铃推送 4. 点击预览监控点跳转  直接播放
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                // All three handlers see every bundle in this order, so a bundle that matches
                // several cases calls playChannel several times, and the last call is made last.
                handlePushIntent(savedInstanceState);
                handleAlarmBoxPush(savedInstanceState);
                handleDoorMsg(savedInstanceState);
            }
        }, PlayBasePresenter.startTimeStamp);
    }

    private void handlePushIntent(Bundle savedInstanceState) {
        boolean isMsgIntentPush = savedInstanceState.getBoolean("isMsgIntentPush", false);
        // 自定义告警数据管理事件推送过来的 单独处理
        if (isMsgIntentPush) {
            // The device type set here keeps onFishEyeSwitched from saving the window list.
            setDeviceType(PlayHelper.PlayDeviceType.common_push);
            String sn = savedInstanceState.getString("deviceSN");
            DeviceEntity deviceEntity = ((M)this.model).getCloudDeviceBySN(sn);
            if (deviceEntity != null) {
                playChannel(deviceEntity.toDevice().getId());
            }
        } else {
            String type = savedInstanceState.getString("previewType");
            if (type != null && type.equals("cloud")) {
                String sn = savedInstanceState.getString("deviceSN");
                DeviceEntity deviceEntity = ((M)this.model).getCloudDeviceBySN(sn);
                if (deviceEntity != null) {
                    playChannel(deviceEntity.toDevice().getId());
                }
            } else {
                // getInt returns the -1 default when gIds is missing or holds a list, and the list
                // branch then handles it.
                int deviceId = savedInstanceState.getInt("gIds", -1);
                if (deviceId != -1) {
                    playChannel(deviceId);
                } else {
                    List<Integer> array = savedInstanceState.getIntegerArrayList("gIds");
                    if (array != null) {
                        // Only the first channel id is used, and an empty list makes get(0) throw.
                        Device device = DeviceManager.instance().getDeviceByChannelID(array.get(0));
                        if (device != null) {
                            playChannel(device.getId());
                        }
                    }
                }
            }
        }
    }

    private void handleAlarmBoxPush(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        boolean isAlarmBoxPushEvent = savedInstanceState.getBoolean("isAlarmBoxPushEvent", false);
        if (isAlarmBoxPushEvent) {
            setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
            // A missing DeviceID reads as 0. A missing deviceId below reads as -1, for which
            // playChannel finds no local device and returns false.
            int deviceId = savedInstanceState.getInt("DeviceID");
            playChannel(deviceId);
        }
        boolean isPushAlarmBox = savedInstanceState.getBoolean("isPushAlarmBox", false);
        if (isPushAlarmBox) {
            setDeviceType(PlayHelper.PlayDeviceType.alarmbox);
            int deviceId = savedInstanceState.getInt("deviceId", -1);
            playChannel(deviceId);
        }
    }

    private void handleDoorMsg(Bundle savedInstanceState) {
        String msg = savedInstanceState.getString("msg");
        if (msg == null) {
            return;
        }

        boolean isVtoPush = savedInstanceState.getBoolean("vto_push_flag");
        boolean statusBackground = savedInstanceState.getBoolean("status_background");
        boolean doorMsg = savedInstanceState.getBoolean("door_msg");
        // The ring and the 30-second timeout start only for a foreground VTO push with call ring
        // enabled that is not a door_msg.
        if (!statusBackground && isVtoPush) {
            if (ProviderHub.getCompatibleProvider().isCallRingEnabled() && !doorMsg) {
                setTalkEnabled(true);
                // The old timer is stopped before a fresh Timer and task replace it, since
                // cancelled ones cannot be reused.
                stopTimer();
                this.timer = new Timer();
                this.timerTask = new RealPlayPresenter.CallTimeoutTask();
                this.startTimers();
            }
        }
        // The door id sits in field 1 for door_msg and in field 3 otherwise. Field 4 is read for
        // every message, so at least five fields are required.
        String[] temp = msg.split("::");
        int doorId;
        if (doorMsg)
            doorId = Integer.valueOf(temp[1]);
        else
            doorId = Integer.valueOf(temp[3]);

        DoorDevice doorDevice = null;

        String recordTime = temp[4];

        // Only messages with twelve or more fields set deviceType2, e.g. a "2" in field 10 makes
        // queryCallState require a password.
        if (temp.length > 11) {
            deviceType2 = Integer.parseInt(temp[10]);
            int nTransType = Integer.parseInt(temp[11]);
        }

        if (doorId >= 1000000) {
            LogHelper.i("blue", "door cloud msg", null);
            boolean cloudEncrpt = false;
            String cloudPsk = null;
            if (savedInstanceState.get("CloudEncrypt") != null &&
                    savedInstanceState.get("CloudEncrypt") instanceof Boolean) {
                cloudEncrpt = (boolean) savedInstanceState.get("CloudEncrypt");
                cloudPsk = (String)savedInstanceState.get("CloudPsk");
            }
            DeviceEntity deviceEntity = ((M)this.model).getCloudDeviceById(doorId - 1000000);
            // playChannel clears pendingTalkStart through setTalkMode, so the flag is set again
            // afterwards for the next window selection.
            if (deviceEntity != null) {
                playChannel(deviceEntity.toDevice().getId());
                if (!isVtoPush) {
                    pendingTalkStart = true;
                    startDoorCall(true);
                }
            }
        } else {
            doorDevice = model.getDoorDevice(doorId);
            if (doorDevice == null) {
                return;
            }
            boolean isback = savedInstanceState.getBoolean("status_background", false);
            // A door with soundOnly 0 plays as a normal device. Otherwise its channel 0 camera is
            // added directly and the call state is queried.
            if (doorDevice.getSoundOnly() == 0) {
                LogHelper.i("blue_door_play", "onViewCreated", null);
                playChannel(doorId);
            } else {
                playDoorDevice(doorDevice);
                queryCallState();
                // Both branches set the same NONE state; the background case only adds a log line.
                if (isback) {
                    LogHelper.i("door_blue_", " isback", null);
                    windowManager.setWindowState(PlayHelper.WinState.NONE, 0, "");
                } else {
                    windowManager.setWindowState(PlayHelper.WinState.NONE, 0, "");
                }
            }
            if (!isVtoPush) {
                pendingTalkStart = true;
                startDoorCall(true);
            }
        }
    }

    protected void playDoorDevice(final DoorDevice device) {
        // The new camera goes into the window right after the existing streams, e.g. with one
        // stream it goes into window 1.
        final int windowIndex = getStreamCount();
        String deviceName = device.getDeviceName();
        // Channel number 0 of the door device. If it is missing, no camera is added, but the name
        // below is still shown.
        Channel channel = ((M)model).getChannelByDeviceAndNum(device.getId(), 0);
        if (channel != null) {
            List<Integer> channelIds = new ArrayList<>();
            channelIds.add(channel.getId());

            CameraWindowState info = PlayHelper.getPreviewPlayParams(context, windowManager.getWinPosition(windowIndex), windowManager, channelIds);

            if (info != null) {
                List<Camera> cameras = info.getCameras();
                // Only the first camera is added, and extra attributes are added only together
                // with it.
                if (cameras != null && cameras.size() > 0) {
                    windowManager.addCamera(windowIndex, cameras.get(0));
                    if (info.getWindowInfoMap() != null) {
                        windowManager.addExtendAttributes(info.getWindowInfoMap());
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(deviceName)) {
            mView.get().onMessage(deviceName);
        }
    }

    public void startTalk() {
        resetWindowStates();
        talkDispatcher.startTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.talk, false, false);
    }

    public void showCurrentChannel() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(windowIndex));
        // The channel id must be numeric or parseInt throws. A null windowInfo would throw before
        // that.
        int id = Integer.parseInt(windowInfo.getChannelId());
        mView.get().setSplitIndex(id);
    }

    @Override
    public void setTalkMode(int windowIndex, int channelId) {
        // Clearing the flag first keeps a later window selection from restarting the door call.
        // queryCallState then refreshes the split for the new channel.
        pendingTalkStart = false;
        super.setTalkMode(windowIndex, channelId);
        queryCallState();
    }

    public void queryFavoriteState() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(windowIndex));
        if (windowInfo == null) {
            return;
        }

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // The selected window is read again when the reply arrives, so a reply for a
                // channel that is no longer selected is ignored.
                WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowManager.getSelectedWindowIndex()));
                if (windowInfo != null) {
                    Channel channel = windowInfo.getChannel();
                    if (channel != null && msg.what == 1 && msg.arg1 == channel.getId()) {
                        mView.get().setStretch((boolean) msg.obj);
                    }
                }
            }
        };
        ((M)model).stopPreview(windowInfo, handler);
    }

    public void addChannelToFavorites(int groupId) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(windowIndex));

        List<Integer> channelIds = new ArrayList<>();
        // Assumes the selected window has channel info, because windowInfo is used without a null
        // check.
        int id = Integer.parseInt(windowInfo.getChannelId());
        channelIds.add(id);

        Group group = ((M)model).getGroup(groupId);
        if (group != null) {
            GroupManager.instance().addChannelsToGroup(group, channelIds, this.mView.get().getContextInfo(), group.getDevType(), ProviderHub.getApiAccountProvider().getUsername(3));
            mView.get().showToastInfo(PlayStrings.fav_channel_success, 20000);
        }
    }

    public void stopTalkMode() {
        talkDispatcher.stopTalk();
    }

    public void onCallTimeout() {
        // The base timeout stops the timer and ring and hides the talk split.
        stopTimers();
        setTalkEnabled(false);
    }

    /**
     * Here id is a channel id: a cloud id resolves the channel, then its device by SN. The
     * original id is handed to setTalkMode.
     */
    public boolean playDevice(int id) {
        String name;
        if (id >= 1000000) {
            ChannelEntity channelEntity = ((M)model).getCloudChannelById(id - 1000000);
            if (channelEntity == null) {
                return false;
            }
            DeviceEntity deviceEntity = ((M)model).getCloudDeviceBySN(channelEntity.getDeviceSN());
            if (deviceEntity == null) {
                return false;
            }
            name = deviceEntity.getDeviceName();
        } else {
            Device device = ((M)model).getDeviceByChannelId(id);
            if (device == null) {
                return false;
            } else {
                name = device.getDeviceName();
            }
        }
        setTalkMode(0, id);
        mView.get().onMessage(name);
        // The view is maximized only when the current stream is the sub stream.
        mView.get().setMaximized(getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        queryFavoriteState();
        return true;
    }

    /**
     * Here id is a device id. The method returns false only when no device is found. A device
     * without a channel 0 still calls setTalkMode, with channel id -1.
     */
    public boolean playChannel(int id) {
        String name;
        Channel channel = null;
        if (id >= 1000000) {
            DeviceEntity deviceEntity = ((M)model).getCloudDeviceById(id - 1000000);
            if (deviceEntity == null) {
                return false;
            }
            name = deviceEntity.getDeviceName();
            ChannelEntity channelEntity = ((M)model).getCloudChannelBySNAndNum(deviceEntity.getSN(), 0);
            if (channelEntity != null) {
                channel = channelEntity.toChannel();
            }
        } else {
            Device device = ((M)model).getLocalDeviceById(id);
            if (device == null) {
                return false;
            } else {
                name = device.getDeviceName();
            }
            channel = ((M)model).getChannelByDeviceAndNum(id, 0);
        }

        int channelId = -1;
        if (channel != null) {
            channelId = channel.getId();
        }
        setTalkMode(0, channelId);
        mView.get().onMessage(name);
        mView.get().setMaximized(getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        queryFavoriteState();
        return true;
    }

    public void onFavoriteClick() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        // Only a playing window can be favorited; otherwise a tip toast is shown.
        if (!isWindowPlaying(windowIndex)) {
            mView.get().showToastInfo(PlayStrings.no_camera_fav_tip, 0);
        } else {
            mView.get().setDisplayIndex(1);
        }
    }

    public void openDoor(int type) {
        final int windowIndex = windowManager.getSelectedWindowIndex();
        mView.get().showProgressDialog(PlayStrings.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(this.mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // The progress dialog opened above is closed on every reply. what == 1 counts as
                // success.
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(PlayStrings.open_door_success, 20000);
                } else {
                    mView.get().showToastInfo(PlayStrings.open_door_failed, 0);
                }
            }
        };

        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(windowIndex));

        ((M)this.model).setStreamType(windowInfo, type, handler);
    }

    public void openDeviceDetail() {
        Intent intent = new Intent(context, ProviderHub.getDeviceFunProvider().getDeviceDetailActivity());
        int windowIndex = windowManager.getSelectedWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(windowIndex));
        // Without a device in the selected window, the detail screen opens with no extras.
        if (windowInfo != null && windowInfo.getDevice() != null) {
            intent.putExtra("channelId", Integer.valueOf(windowInfo.getChannelId()).intValue());
            intent.putExtra("deviceId", windowInfo.getDevice().getId());
        }

        // The flag lets startActivity work from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public List<Group> getTalkGroups() {
        return ((M)this.model).getGroupList(1);
    }

    public void queryCallState() {
        // A type from the door message skips the model query: 2 gives two panes with a password,
        // and any other value gives one pane.
        if (deviceType2 != -1) {
            if (deviceType2 == 2) {
                passwordRequired = true;
                mView.get().setSplitCount(2);
            } else {
                passwordRequired = false;
                mView.get().setSplitCount(1);
            }
            return;
        }

        int windowIndex = windowManager.getSelectedWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(windowIndex));
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    int result = (int)msg.obj;
                    // Only this exact result needs a password. Any other result or a failed reply
                    // falls back to one pane.
                    if (result == 0x2329) {
                        passwordRequired = true;
                        mView.get().setSplitCount(2);
                    } else {
                        passwordRequired = false;
                        mView.get().setSplitCount(1);
                    }
                } else {
                    passwordRequired = false;
                    mView.get().setSplitCount(1);
                }
            }
        };
        ((M)model).pausePlayback(windowInfo, handler);
    }

    public void startTimers() {
        // The first tick runs at once and then every 1000 ms. timer and timerTask must be fresh,
        // because reused ones make scheduling throw.
        timer.scheduleAtFixedRate(this.timerTask, 0, 1000);
        // The ring is played now and again 200 ms later. The null check covers uninit releasing
        // the helper in between.
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (keepAwakeHelper != null) {
                    keepAwakeHelper.play(true);
                }
            }
        }, 200);

        if (keepAwakeHelper != null) {
            keepAwakeHelper.play(true);
        }
    }

    public void stopTimers() {
        stopTimer();
        if (keepAwakeHelper != null) {
            keepAwakeHelper.stop();
        }
    }

    public void setTalkEnabled(boolean enabled) {
        mView.get().setSplitVisible(enabled);
    }

    public void startDoorCall(boolean remoteAcceptable) {
        // Stops the timeout and ring before the call talk starts. remoteAcceptable is passed on as
        // the last talk flag.
        stopTimers();
        resetWindowStates();
        talkDispatcher.startTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, remoteAcceptable);
    }

    @Override
    public void uninit() {
        // The helper is nulled after release, so later startTimers or stopTimers calls skip it
        // through their null checks.
        super.uninit();
        stopTimer();
        if (keepAwakeHelper != null) {
            keepAwakeHelper.release();
            keepAwakeHelper = null;
        }
    }

    @Override
    public void onFishEyeSwitched(boolean requireWindows) {
        super.onFishEyeSwitched(requireWindows);
        List<WindowInfo> array = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());
        // push and alarm box modes keep their window list unsaved
        if ((!requireWindows || array.size() != 0) && getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
                && getDeviceType() != PlayHelper.PlayDeviceType.common_push
                && getDeviceType() != PlayHelper.PlayDeviceType.door_push
                && getDeviceType() != PlayHelper.PlayDeviceType.alarmbox) {
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                }
            };
            ((M)model).startMultiWindow(true, windowManager.getSplitMode(), array, handler);
        }
    }

    @Override
    public void onFishEyeChanged(boolean switchSplit, boolean startNow) {
        super.onFishEyeChanged(switchSplit, startNow);
        List<WindowInfo> array = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());
        // Existing windows are reset. With none, the saved live state is fetched and the device of
        // its first channel is played.
        if (array != null && array.size() > 0) {
            resetAllWindows();
        } else {
            mView.get().showProgressDialog(PlayStrings.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        PreviewSetting setting = (PreviewSetting) msg.obj;
                        List<Integer> array = setting.getChannelIds();
                        if (array != null && array.size() > 0) {
                            LogHelper.i("playlog", "channid:" + array.get(0), null);

                            int channelId = array.get(0);
                            Device device;
                            // A cloud channel id resolves through the channel and its device SN,
                            // and a local one through DeviceManager. Any lookup that fails leaves
                            // device null, and nothing plays.
                            if (channelId >= 1000000) {
                                ChannelEntity channelEntity = ((M)model).getCloudChannelById(channelId - 1000000);
                                DeviceEntity deviceEntity = channelEntity == null ? null : ((M)model).getCloudDeviceBySN(channelEntity.getDeviceSN());
                                device = deviceEntity == null ? null : deviceEntity.toDevice();
                            } else {
                                device = DeviceManager.instance().getDeviceByChannelID(channelId);
                            }
                            if (device != null) {
                                playChannel(device.getId());
                            }
                        } else {
                            LogHelper.i("playlog", "channid null", null);
                        }
                    }
                }
            };
            ((M)model).setLiveState(true, handler);
        }
    }

    @Override
    public void setTalkChannels(List<Integer> allTalkingChannels) {
        // Same rule as setTalkMode: clear the pending call start, then refresh the call state.
        pendingTalkStart = false;
        super.setTalkChannels(allTalkingChannels);
        queryCallState();
    }

    @Override
    protected void onWindowStopped(int windowIndex) {

    }

    @Override
    protected void onWindowClosed(int windowIndex) {

    }

    @Override
    protected void onPlaybackEnd(int windowIndex) {

    }

    public void onTalkClick() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        // Talk is offered only on a playing window whose function is supported.
        if (!isWindowPlaying(windowIndex))
            return;
        if (isFunctionUnsupported(windowIndex, true))
            return;
        // When a password is required the split is reset; otherwise layout 0 is shown.
        if (passwordRequired) {
            mView.get().resetSplit();
        } else {
            mView.get().setSplitLayout(0);
        }
    }
}
