/*
 * Drives an incoming door call. The constructor starts the one-second call timeout and the ring
 * straight away. dispatchBundleData parses the call message, resolves a cloud or local door
 * device, shows its name and starts playback 10 ms later. startTalk answers with a call-type talk
 * after stopping the timers. onCallTimeout and onRemoteHangUp close the screen, and
 * updateCallRecord stores a call record for local door devices.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import app.player.event.PlayerEvent;
import app.play.contract.ReplayPresenter;
import app.play.contract.ScreenPresenter;
import app.play.control.presenter.WindowControlSource;
import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.Timer;

public class DoorCallPresenter<T extends ScreenPresenter, M extends WindowControlSource>
        extends RealPlayPresenter<T, M> implements ReplayPresenter {
    String msgId;
    String recordTime;
    private int doorId;
    DoorDevice doorDevice;
    private DeviceEntity deviceEntity;
    private String deviceName;

    public DoorCallPresenter(T view) {
        super(view);
        setPlayMode(PlayHelper.PlayMode.calling);

        // startTimers needs a fresh Timer and task, so both are created just before it runs.
        timer = new Timer();
        timerTask = new RealPlayPresenter.CallTimeoutTask();
        startTimers();
    }

    public void onRemoteHangUp(String devSn) {
        // devSn must be numeric or parseInt throws. Only a hang-up for the current door ends the
        // call; uninit stops the timer and releases the ring before the screen toggles.
        if (!TextUtils.isEmpty(devSn) && Integer.parseInt(devSn) == doorId) {
            uninit();
            mView.get().toggleScreen();
        }
    }

    @Override
    public void dispatchBundleData(Bundle savedInstanceState) {
        // The event is sent even when the message below turns out to be missing.
        PlayerEvent event = new PlayerEvent(PlayerEvent.sharedLinStop);
        event.notifyEvent();

        // The bundle must be non-null, since getString is called on it without a check.
        String msg = savedInstanceState.getString("msg");
        // A missing msg clears doorDevice and toggles the screen without starting playback.
        if (msg == null) {
            doorDevice = null;
            mView.get().toggleScreen();
            return;
        }
        // At least seven fields are needed. For example, "a::b::c::42::d::e::t" gives msgId a,
        // doorId 42 and recordTime t.
        String[] temp = msg.split("::");
        msgId = temp[0];
        recordTime = temp[6];
        doorId = Integer.valueOf(temp[3]);
        // Ids of 1000000 or more are cloud devices looked up by the id minus 1000000, e.g. 1000007
        // looks up cloud device 7.
        if (doorId >= 1000000) {
            deviceEntity = ((WindowControlSource)this.model).getCloudDeviceById(doorId - 1000000);
            if (deviceEntity != null)
                deviceName = deviceEntity.getDeviceName();
        } else {
            doorDevice = ((WindowControlSource)this.model).getDoorDevice(doorId);
            if (doorDevice != null)
                deviceName = doorDevice.getDeviceName();
        }
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (doorId >= 1000000)
                    playChannel(doorId);
                else if (doorDevice != null && doorDevice.getSoundOnly() == 0)
                    playChannel(doorId);
                else {
                    // This branch runs for a local sound-only door, or when the earlier lookup
                    // found nothing. The window state is set to NONE even if this lookup fails
                    // too.
                    DoorDevice dd = model.getDoorDevice(doorId);
                    if (dd != null) {
                        playDoorDevice(dd);
                        queryCallState();
                    }
                    windowManager.setWindowState(PlayHelper.WinState.NONE, 0, "");
                }
            }
        }, 10);

        // This runs before the delayed playback. deviceName stays null when neither lookup found a
        // device.
        setDeviceType(PlayHelper.PlayDeviceType.door_push);
        mView.get().onMessage(deviceName);
    }

    @Override
    public void startTalk() {
        // Stops the timeout and ring before answering. Unlike startDoorCall, the last talk flag is
        // always false.
        super.stopTimers();
        resetWindowStates();
        talkDispatcher.startTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, false);
    }

    public void updateCallRecord() {
        // Calls from cloud doors and calls without a message id are not recorded.
        if (!TextUtils.isEmpty(msgId) && doorId < 1000000 && doorDevice != null) {
            LogHelper.d("blue", "uid = " + doorDevice.getUid() +", mStrDateTime = " + recordTime, null);
            ProviderHub.getMainProvider().saveCallRecord(doorDevice.getUid(), recordTime);
            ProviderHub.getMessageProvider().refreshMessages();
        }
    }

    @Override
    public void onCallTimeout() {
        // This replaces the base handler, so timers are not stopped and talk is not hidden here.
        // handler3 has already cancelled the timer before calling this method.
        mView.get().toggleScreen();
    }

    @Override
    protected void onPlaybackEnd(int windowIndex) {

    }
}
