/*
 * Plays one cloud record in window 0. dispatchBundleData reads the RecordInfo from the bundle and
 * takes the record's device SN code as the password. If the record's encrypt mode is non-zero and
 * the cloud device has a non-empty cloud-free password, that password is used instead. A delayed
 * playRecord call then follows. dispatchBundleData must run with a non-null bundle before
 * playRecord or clearFramePlay, because both read recordInfo.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import app.player.event.PlayerEvent;
import app.play.contract.DeviceNamePresenter;
import app.play.contract.PlayBackTimeView;
import app.play.control.presenter.PlaybackDataRepository;
import app.play.control.presenter.PlaybackDataSource;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.Date;

public class CloudPlaybackPresenter<T extends PlayBackTimeView, M extends PlaybackDataSource> extends PlaybackPresenter<T, M> implements DeviceNamePresenter {
    RecordInfo recordInfo;
    String devicePassword;
    long startTimeSeconds;
    /**
     * Becomes true once playRecord gets a non-empty password and is never reset here.
     * clearFramePlay reports it as hasInputPwd.
     */
    boolean passwordEntered = false;

    public CloudPlaybackPresenter(T view) {
        super(view);
        setPlayMode(PlayHelper.PlayMode.cloud_playback);
        this.model = (M) new PlaybackDataRepository();
    }

    /**
     * A non-empty pwd is used for this call only and devicePassword keeps its value. The delayed
     * call from dispatchBundleData passes an empty string, so it falls back to the stored
     * password.
     */
    public void playRecord(String pwd) {
        String device_pwd = this.devicePassword;
        if (!TextUtils.isEmpty(pwd)) {
            device_pwd = pwd;
            this.passwordEntered = true;
        }
        // Without a user token the window is not configured, but the start time and time range
        // below are still updated.
        if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getUserToken())) {
            setWindowInfo(0, PlayHelper.getCloudPlaybackParams(this.recordInfo, device_pwd, 1));
        }
        // Integer division of the record start, e.g. 90500 gives 90.
        this.startTimeSeconds = this.recordInfo.getStartTime() / 1000;
        ((PlayBackTimeView) this.mView.get()).setTimeRange(this.recordInfo.getStartTime(), this.recordInfo.getEndTime());
    }

    @Override
    public void togglePlayPause() {
        // The request is forwarded only while the selected window is playing; otherwise it is
        // dropped.
        if (isWindowPlaying(this.windowManager.getSelectedWindowIndex())) {
            super.togglePlayPause();
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            // The bundle must carry a RecordInfo under record_param, because the next lines
            // dereference it.
            this.recordInfo = (RecordInfo) bundle.getSerializable("record_param");
            this.devicePassword = this.recordInfo.getDeviceSnCode();
            if (this.recordInfo.getEncryptMode() != 0) {
                DeviceEntity deviceEntity = ((PlaybackDataSource) this.model).getCloudDeviceBySN(this.recordInfo.getDeviceSnCode());
                if (!TextUtils.isEmpty(deviceEntity.getCloudFreePwd())) {
                    this.devicePassword = deviceEntity.getCloudFreePwd();
                }
            }
            // Playback starts PlayBasePresenter.startTimeStamp ms later, with an empty pwd so the
            // password chosen above is used.
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    CloudPlaybackPresenter.this.playRecord("");
                }
            }, PlayBasePresenter.startTimeStamp);
        }
    }

    @Override
    public void setDeviceName(String name) {
        // Later playRecord calls fall back to the value stored here.
        this.devicePassword = name;
    }

    public long getStartTimeSeconds() {
        return this.startTimeSeconds;
    }

    public void clearFramePlay(int type) {
        Bundle bundle = new Bundle();
        bundle.putString("devSN", this.recordInfo.getDeviceSnCode());
        bundle.putBoolean("hasInputPwd", this.passwordEntered);
        // needDeleteForgetPwd is always false from here, and type is passed through unchanged as
        // integer_param.
        bundle.putBoolean("needDeleteForgetPwd", false);
        bundle.putInt("integer_param", type);
        PlayHelper.postEventWithBundle(PlayerEvent.showCloudPwdDialogAction, bundle);
    }

    @Override
    protected void onWindowStopped(int windowIndex) {
    }

    @Override
    protected void onWindowClosed(int windowIndex) {
    }

    @Override
    protected void playWindow(int windowIndex, Date time, PBRecordType recordType, boolean fromUser, boolean seeking) {
    }

    @Override
    protected void onPlaybackEnd(int windowIndex) {
    }
}
