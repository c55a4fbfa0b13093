/*
 * Opens a device preview from the launch bundle of a push notification, alarm-box alert or
 * door-station call, and manages the ring, its timeout, talk and door opening for it.
 * dispatchBundleData defers three bundle handlers by startTimeStamp and runs them in a fixed
 * order. Each handler resolves an id to a device and calls openDeviceOrChannel; ids from 1000000
 * up are cloud ids offset by 1000000. Opening ends in setTalkMode, which clears pendingTalk and
 * runs checkPlayStatus to pick a stream type from pushMsgType, the talking flag or a device query.
 * A door call starts a ring with a per-second TimerTask whose timeout goes through handler2 to
 * endPushPreview.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.CFG_ACCESS_EVENT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import app.main.IdRes2;
import app.main.StringRes;
import app.play.contract.ChannelPlayPresenter;
import app.play.contract.DevicePlayView;
import app.play.control.presenter.DeviceControlPresenter;
import app.play.control.presenter.WindowControlSource;
import app.provider3.ProviderHub;
import app.media.audio.ring.player.AudioPairRecorder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PushPlayPresenter<T extends DevicePlayView, M extends WindowControlSource> extends BasePresenter2<T, M> implements ChannelPlayPresenter {
    /**
     * Set when the device query in checkPlayStatus answers 9001; any other answer or a failed
     * reply clears it.
     */
    private boolean accessGranted;
    /**
     * Set only by a cloud call that is not a door-station call; onWindowSelected consumes it, and
     * setTalkMode and setTalkChannels clear it.
     */
    private boolean pendingTalk;
    /**
     * Created fresh for each door ring, since a cancelled Timer cannot be scheduled again; null
     * until the first ring.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Seconds counted by PushTimeoutTask; stopTimer puts it back to 0.
     */
    int tickCount = 0;
    /**
     * -1 until a door message with more than 11 fields sets it from field 10; checkPlayStatus maps
     * 2 to stream type 2 and any other set value to type 1.
     */
    int pushMsgType = -1;
    protected boolean talking = false;
    AudioPairRecorder soundPlayer;
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the ring timeout from PushTimeoutTask; cancelling the timer stops
            // further ticks, which would otherwise post the message again every second.
            if (msg.what == 0 && PushPlayPresenter.this.timer != null) {
                PushPlayPresenter.this.timer.cancel();
                PushPlayPresenter.this.endPushPreview();
            }
        }
    };

    public PushPlayPresenter(T t) {
        super(t);
        this.pendingTalk = false;
        this.model = (M) new DeviceControlPresenter();
        // Ring player created once here and released in uninit; every later use checks it for
        // null.
        this.soundPlayer = new AudioPairRecorder(ProviderHub.getAppProvider().getAppContext(), true, IdRes2.call_dingdong_1);
    }

    private void stopTimer() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            // The counter is reset only when a timer exists, so the next ring counts from 0.
            this.tickCount = 0;
        }
    }

    @Override
    protected void onWindowSelected(int index) {
        super.onWindowSelected(index);
        // A talk left pending by a cloud call starts once a window is selected and is then
        // cleared, so it runs only once.
        if (this.pendingTalk) {
            startTalk(true);
            this.pendingTalk = false;
        }
    }

    @Override
    protected void onWindowClosed(int index) {
    }

    @Override
    protected void onPlaybackEnd(int winIndex) {
    }

    @Override
    protected void onWindowStopped(int index) {
    }

    @Override
    public void dispatchBundleData(final Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }
        // The handlers run after startTimeStamp and in this order, so when a bundle matches more
        // than one, the later handler's device type and opened device win.
        this.handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                PushPlayPresenter.this.handlePushEvent(bundle);
                PushPlayPresenter.this.handleAlarmBoxPush(bundle);
                PushPlayPresenter.this.handleDoorMessage(bundle);
            }
        }, PlayBasePresenter.startTimeStamp);
    }

    public void endPushPreview() {
        // Stops the ring and timer first, then clears the talking flag, which also turns audio off
        // in the view.
        stopPlayback();
        setTalking(false);
    }

    public void shutdownTalk() {
        // Only talk is stopped; ring and timer are left as they are.
        this.talkDispatcher.stopTalk();
    }

    public boolean selectChannel(int channelId) {
        String devName;
        // ids from 1000000 up refer to cloud channels
        if (channelId >= 1000000) {
            // The offset is removed before looking up the cloud channel, whose device is then
            // found by serial number.
            ChannelEntity channel = ((WindowControlSource) this.model).getCloudChannelById(channelId - 1000000);
            if (channel == null) {
                return false;
            }
            DeviceEntity dev = ((WindowControlSource) this.model).getCloudDeviceBySN(channel.getDeviceSN());
            if (dev == null) {
                return false;
            }
            devName = dev.getDeviceName();
        } else {
            // Lower ids are local channel ids; when the channel or its device cannot be resolved,
            // false is returned and the view is left untouched.
            Device device = ((WindowControlSource) this.model).getDeviceByChannelId(channelId);
            if (device == null) {
                return false;
            }
            devName = device.getDeviceName();
        }
        // setTalkMode also clears pendingTalk and reruns checkPlayStatus.
        setTalkMode(0, channelId);
        ((DevicePlayView) this.mView.get()).showDeviceName(devName);
        ((DevicePlayView) this.mView.get()).setFullScreen(getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        return true;
    }

    public void checkPlayStatus() {
        // With no push message type and no active talk the device is asked; otherwise the stream
        // type follows pushMsgType alone.
        if (this.pushMsgType == -1 && !this.talking) {
            // The query uses the selected window's channel; a result of 9001 grants access and
            // selects stream type 2, anything else, including a failed reply, selects type 1.
            int currWinIndex = this.windowManager.getSelectedWindowIndex();
            WindowInfo windowInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(currWinIndex));
            DHBaseHandler dHBaseHandler = new DHBaseHandler(this.mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    if (msg.what == 1) {
                        if (((Integer) msg.obj).intValue() == 9001) {
                            PushPlayPresenter.this.accessGranted = true;
                            ((DevicePlayView) PushPlayPresenter.this.mView.get()).setStreamType(2);
                            return;
                        }
                        PushPlayPresenter.this.accessGranted = false;
                        ((DevicePlayView) PushPlayPresenter.this.mView.get()).setStreamType(1);
                        return;
                    }
                    PushPlayPresenter.this.accessGranted = false;
                    ((DevicePlayView) PushPlayPresenter.this.mView.get()).setStreamType(1);
                }
            };
            ((WindowControlSource) this.model).pausePlayback(windowInfo, dHBaseHandler);
        } else if (this.pushMsgType == 2) {
            ((DevicePlayView) this.mView.get()).setStreamType(2);
        } else {
            ((DevicePlayView) this.mView.get()).setStreamType(1);
        }
    }

    /**
     * Takes a device id rather than a channel id and previews that device's channel 0; a missing
     * channel gives talk id -1 but still counts as opened, and false is returned only when the
     * device itself is not found.
     */
    public boolean openDeviceOrChannel(int devIdOrChnId) {
        int chnId;
        String devName;
        if (devIdOrChnId >= 1000000) {
            // Cloud device ids use the same 1000000 offset as channel ids.
            DeviceEntity devInfo = ((WindowControlSource) this.model).getCloudDeviceById(devIdOrChnId - 1000000);
            if (devInfo == null) {
                return false;
            }
            devName = devInfo.getDeviceName();
            ChannelEntity channelInfo = ((WindowControlSource) this.model).getCloudChannelBySNAndNum(devInfo.getSN(), 0);
            Channel channel = channelInfo != null ? channelInfo.toChannel() : null;
            chnId = channel != null ? channel.getId() : -1;
        } else {
            Device device = ((WindowControlSource) this.model).getLocalDeviceById(devIdOrChnId);
            if (device == null) {
                return false;
            }
            devName = device.getDeviceName();
            Channel channel = ((WindowControlSource) this.model).getChannelByDeviceAndNum(devIdOrChnId, 0);
            if (channel != null) {
                chnId = channel.getId();
            } else {
                chnId = -1;
            }
            // Access-control state is loaded here only for local devices.
            loadAccessEvent(device, false);
        }
        setTalkMode(0, chnId);
        ((DevicePlayView) this.mView.get()).showDeviceName(devName);
        ((DevicePlayView) this.mView.get()).setFullScreen(getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        return true;
    }

    /**
     * Needs timer and timerTask set beforehand, as handleDoorMessage does; the task first runs at
     * once and then every second, and the ring is played now and again 200 ms later.
     */
    public void startPushTimer() {
        this.timer.scheduleAtFixedRate(this.timerTask, 0L, 1000L);
        this.handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PushPlayPresenter.this.soundPlayer != null) {
                    PushPlayPresenter.this.soundPlayer.play(true);
                }
            }
        }, 200L);
        if (this.soundPlayer != null) {
            this.soundPlayer.play(true);
        }
    }

    public void stopPlayback() {
        // Stops the timeout and the ring but leaves talk and the talking flag alone.
        stopTimer();
        if (this.soundPlayer != null) {
            this.soundPlayer.stop();
        }
    }

    public void openAccessControl() {
        // Door opening applies only to the selected window and only while it is playing.
        int currWinIndex = this.windowManager.getSelectedWindowIndex();
        if (!isWindowPlaying(currWinIndex)) {
            return;
        }
        ((DevicePlayView) this.mView.get()).showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler dHBaseHandler = new DHBaseHandler(this.mView) {
            @Override
            protected void handleBussiness(Message msg) {
                ((DevicePlayView) PushPlayPresenter.this.mView.get()).hideProgressDialog();
                // On success talk is enabled and the toast gets 20000 as its duration argument; on
                // failure talk is disabled.
                if (msg.what == 1) {
                    ((DevicePlayView) PushPlayPresenter.this.mView.get()).showToastInfo(StringRes.open_access_success, 20000);
                    ((DevicePlayView) PushPlayPresenter.this.mView.get()).setTalkEnabled(true);
                    return;
                }
                ((DevicePlayView) PushPlayPresenter.this.mView.get()).showToastInfo(StringRes.open_access_failed, 0);
                ((DevicePlayView) PushPlayPresenter.this.mView.get()).setTalkEnabled(false);
            }
        };
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(currWinIndex));
        ((WindowControlSource) this.model).setPlaySpeed(windowInfo, 254, dHBaseHandler);
    }

    @Override
    public void uninit() {
        // After the base teardown the timer is stopped and the player released; nulling the field
        // makes the guards in startPushTimer and stopPlayback skip it afterwards.
        super.uninit();
        stopTimer();
        if (this.soundPlayer != null) {
            this.soundPlayer.release();
            this.soundPlayer = null;
        }
    }

    public void setTalking(boolean talking) {
        // The view's audio state follows this flag, and checkPlayStatus skips the device query
        // while it is true.
        this.talking = talking;
        ((DevicePlayView) this.mView.get()).setAudioEnabled(talking);
    }

    public void startTalk(boolean isPlayingMusic) {
        // The ring and timeout are stopped and windows reset before device call talk starts;
        // isPlayingMusic is passed through.
        stopPlayback();
        resetWindowStates();
        this.talkDispatcher.startTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, isPlayingMusic);
    }

    private void handlePushEvent(Bundle bundle) {
        // A flagged push event and a cloud preview both look the device up by serial number and
        // open it; an unknown serial does nothing.
        if (bundle.getBoolean("isPushEvent", false)) {
            setDeviceType(PlayHelper.PlayDeviceType.common_push);
            String deviceSN = bundle.getString("deviceSN");
            DeviceEntity deviceEntity = ((WindowControlSource) this.model).getCloudDeviceBySN(deviceSN);
            if (deviceEntity != null) {
                openDeviceOrChannel(deviceEntity.toDevice().getId());
                return;
            }
            return;
        }
        String previewType = bundle.getString("previewType");
        if (previewType != null && previewType.equals("cloud")) {
            String deviceSN = bundle.getString("deviceSN");
            DeviceEntity deviceEntity = ((WindowControlSource) this.model).getCloudDeviceBySN(deviceSN);
            if (deviceEntity != null) {
                openDeviceOrChannel(deviceEntity.toDevice().getId());
                return;
            }
            return;
        }
        // Bundle.getInt returns the -1 default when "gIds" is missing or holds a list, so a plain
        // int is opened as a device id and a list falls through to the next branch.
        int group = bundle.getInt("gIds", -1);
        if (group != -1) {
            openDeviceOrChannel(group);
            return;
        }
        List<Integer> list = bundle.getIntegerArrayList("gIds");
        if (list != null) {
            // Only the first channel id in the list is used; its device is opened and its access
            // state loaded.
            Device device = DeviceManager.instance().getDeviceByChannelID(list.get(0));
            if (device != null) {
                openDeviceOrChannel(device.getId());
                loadAccessEvent(device, false);
            }
        }
    }

    private void handleAlarmBoxPush(Bundle bundle) {
        if (bundle != null) {
            // The two checks are independent; if both flags are set, the second one's device type
            // and device win.
            if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                int deviceID = bundle.getInt("DeviceID");
                openDeviceOrChannel(deviceID);
            }
            if (bundle.getBoolean("isPushAlarmBox", false)) {
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                int deviceID2 = bundle.getInt("deviceId", -1);
                openDeviceOrChannel(deviceID2);
            }
        }
    }

    private void handleDoorMessage(Bundle bundle) {
        String msg = bundle.getString("msg");
        if (msg == null) {
            return;
        }
        // Door-station, background and cloud flags decide whether to ring and which field holds
        // the id.
        boolean isDoorMessage = bundle.getBoolean("vto_push_flag");
        boolean isBackgroundRun = bundle.getBoolean("status_background");
        boolean isCloudMessage = bundle.getBoolean("door_msg");
        // Rings only for a local door call received in the foreground with call ringing enabled;
        // the old timer is cancelled and replaced because a cancelled Timer cannot be reused.
        if (!isBackgroundRun && isDoorMessage && ProviderHub.getCompatibleProvider().isCallRingEnabled() && !isCloudMessage) {
            setTalking(true);
            stopTimer();
            this.timer = new Timer();
            this.timerTask = new PushTimeoutTask();
            startPushTimer();
        }
        // Fields are separated by "::" and at least 5 are needed; cloud messages take the id from
        // field 1, others from field 3, so "a::b::c::7::d" from a local message gives 7. A
        // non-numeric id ends handling after any ring has already started.
        String[] alarmInfo = msg.split("::");
        if (alarmInfo.length < 5) {
            return;
        }
        int channelId;
        try {
            channelId = isCloudMessage ? Integer.valueOf(alarmInfo[1]).intValue() : Integer.valueOf(alarmInfo[3]).intValue();
        } catch (NumberFormatException e) {
            return;
        }
        String channelName = alarmInfo[4];
        // With more than 11 fields, fields 10 and 11 must both parse as integers; field 10 becomes
        // pushMsgType, and a bad value in either stops handling before any device is opened.
        if (alarmInfo.length > 11) {
            try {
                int msgType = Integer.parseInt(alarmInfo[10]);
                Integer.parseInt(alarmInfo[11]);
                this.pushMsgType = msgType;
            } catch (NumberFormatException e) {
                return;
            }
        }
        // Ids from 1000000 up are cloud device ids, looked up after removing the offset.
        if (channelId >= 1000000) {
            LogHelper.i("blue", "door cloud msg", null);
            boolean cloudTalkEncrypt = false;
            String cloudTalkPsk = null;
            if (bundle.get("CloudEncrypt") != null && (bundle.get("CloudEncrypt") instanceof Boolean)) {
                cloudTalkEncrypt = ((Boolean) bundle.get("CloudEncrypt")).booleanValue();
                cloudTalkPsk = (String) bundle.get("CloudPsk");
            }
            DeviceEntity devInfo = ((WindowControlSource) this.model).getCloudDeviceById(channelId - 1000000);
            if (devInfo != null) {
                openDeviceOrChannel(devInfo.toDevice().getId());
                // For a cloud call that is not a door-station call, pendingTalk is set after
                // openDeviceOrChannel because its setTalkMode clears it; talk starts now and again
                // once a window is selected.
                if (!isDoorMessage) {
                    this.pendingTalk = true;
                    startTalk(true);
                    return;
                }
                return;
            }
            return;
        }
        // Lower ids are local device ids; an unknown one ends handling silently.
        Device dev = ((WindowControlSource) this.model).getLocalDeviceById(channelId);
        if (dev == null) {
            return;
        }
        openDeviceOrChannel(dev.getId());
    }

    @Override
    public void setTalkChannels(List<Integer> talkIDs) {
        // pendingTalk is cleared before the base call, and the play status is checked after it
        // with the new talk channels in place.
        this.pendingTalk = false;
        super.setTalkChannels(talkIDs);
        checkPlayStatus();
    }

    public void loadAccessEvent(final Device device, boolean isCloudPhone) {
        // what 1 carries the access state in arg1 and the unlock hold interval in arg2; what 2
        // carries an SDK error code, passed to setSplitMode, or -1 when obj is not an Integer.
        final DHBaseHandler dHBaseHandler = new DHBaseHandler(this.mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    ((DevicePlayView) PushPlayPresenter.this.mView.get()).showDevicePlay(device, msg.arg1, msg.arg2);
                    return;
                }
                ((DevicePlayView) PushPlayPresenter.this.mView.get()).hideProgressDialog();
                if (msg.obj instanceof Integer) {
                    ((DevicePlayView) PushPlayPresenter.this.mView.get()).setSplitMode(((Integer) msg.obj).intValue());
                } else {
                    ((DevicePlayView) PushPlayPresenter.this.mView.get()).setSplitMode(-1);
                }
            }
        };
        // Runs on a thread from RxThread, so the login lookup and config query stay off the
        // caller's thread.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(dHBaseHandler) {
            @Override
            public void doTask() throws BusinessException {
                long loginHandle = LoginModule.instance().getLoginHandle(device).handle;
                // A login handle of 0 means no login; the last SDK error is then reported as what
                // 2.
                if (loginHandle == 0) {
                    if (dHBaseHandler != null) {
                        dHBaseHandler.obtainMessage(2, Integer.valueOf(INetSDK.GetLastError())).sendToTarget();
                        return;
                    }
                    return;
                }
                CFG_ACCESS_EVENT_INFO info = new CFG_ACCESS_EVENT_INFO();
                // The AccessControl config is read for channel 0 into a 5120-character buffer.
                boolean queryResult = PushPlayPresenter.this.queryConfig("AccessControl", info, loginHandle, 0, 5120);
                if (queryResult) {
                    dHBaseHandler.obtainMessage(1, info.emState, info.nUnlockHoldInterval).sendToTarget();
                } else if (dHBaseHandler != null) {
                    dHBaseHandler.obtainMessage(2, Integer.valueOf(INetSDK.GetLastError())).sendToTarget();
                }
            }
        };
        new RxThread().createThread(baseRxOnSubscribe);
    }

    /**
     * Fetches the named config as text with a wait value of 10000, then parses it into objInfo;
     * the parse is skipped when the fetch fails, and false is returned when either step fails.
     */
    public boolean queryConfig(String sCommand, Object objInfo, long loginId, int channelId, int bufSize) {
        boolean ret = false;
        char[] buffer = new char[bufSize];
        Integer error = new Integer(0);
        if (INetSDK.GetNewDevConfig(loginId, sCommand, channelId, buffer, bufSize, error, 10000)) {
            ret = INetSDK.ParseData(sCommand, buffer, objInfo, null);
        }
        return ret;
    }

    // Ticks once a second; after more than 30 ticks the push preview is ended.
    public class PushTimeoutTask extends TimerTask {
        public PushTimeoutTask() {
        }

        @Override
        public void run() {
            // The counter is not advanced past 31, so once reached, every run posts message 0
            // until handler2 cancels the timer; with the first run at time 0 and one per second,
            // the first message goes out on run 32, about 31 seconds after the ring starts.
            if (PushPlayPresenter.this.tickCount > 30) {
                Message message = PushPlayPresenter.this.handler2.obtainMessage(0);
                PushPlayPresenter.this.handler2.sendMessage(message);
                return;
            }
            PushPlayPresenter.this.tickCount++;
        }
    }

    @Override
    public void setTalkMode(int mode, int talkId) {
        // Clearing pendingTalk here means any channel open or switch drops a pending talk unless
        // it is set again afterwards.
        this.pendingTalk = false;
        super.setTalkMode(mode, talkId);
        checkPlayStatus();
    }

    @Override
    public List<Group> getTalkGroups() {
        return null;
    }
}
