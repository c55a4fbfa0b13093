/*
 * Drives the live preview windows and the talk feature, using a DeviceControlPresenter as the
 * model. Stopping or closing the window that the talk session previews ends the talk. stopAll
 * prepares the views on the current page. hideWindow updates the alarm control and asks the model
 * for the sound/light status, and the view receives the answer through a message handler.
 * saveCurrentChannel stores which channel was maximized so the model can persist it.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import app.play.contract.PlayWindowView;
import app.play.contract.TalkPresenter;

import app.play.control.presenter.DeviceControlPresenter;
import app.play.control.presenter.WindowControlSource;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.List;

public class PreviewPresenter<T extends PlayWindowView, M extends WindowControlSource> extends BasePresenter2<T, M> implements TalkPresenter {
    public PreviewPresenter(T tView) {
        super(tView);
        // The model is always a DeviceControlPresenter here; later calls cast it to
        // WindowControlSource.
        model = (M) new DeviceControlPresenter();
    }

    @Override
    protected void onPlaybackSwitched() {
        // After the base switch, fish-eye is turned off and talk is enabled. The selected window
        // is then refreshed, and its maximized channel is saved.
        super.onPlaybackSwitched();
        onFishEyeSwitched(false);
        setTalkEnabled(true);
        hideWindow(getSelectedWindowIndex());
        saveCurrentChannel();
    }

    @Override
    protected void onPlaybackEnd(int windowIndex) {
    }

    @Override
    protected void onWindowClosed(int windowIndex) {
        if (talkDispatcher.isTalking()) {
            // −1 means no window is previewing the talk. Talk stops only when the closed window is
            // the talk window.
            if (talkDispatcher.getPreviewWindow() != -1) {
                int talkingWindow = talkDispatcher.getPreviewWindow();
                if (windowIndex == talkingWindow) {
                    talkDispatcher.stopTalk();
                }
            }
        }
    }

    @Override
    public void onFishEyeChanged(boolean fishEyeStatus, boolean isPTZChannel) {

    }

    @Override
    public void onFishEyeSwitched(boolean switchToFishEye) {
    }


    @Override
    public void stopAll() {
        int curPosition = windowManager.getCurrentPage();
        int listSize = windowManager.getPageCellNumber();

        for (int i = curPosition * listSize; i < (curPosition + 1) * listSize; i++) {
            int windowIndex = windowManager.getWindowIndexByPosition(i);
            BaseCustomView view = windowManager.getCustomView(windowIndex);

            if (view == null) {
                view = new BaseCustomView(context, true);
                windowManager.setCustomView(windowIndex, view, new int[]{0});
            } else if (!isWindowPlaying(windowIndex)){
                view.resetAll();
            }
            PlayHelper.SpliteMode mode = PlayHelper.getSpliteMode(windowManager.getSplitMode());
            // Help is hidden in nine- and sixteen-way splits, where the cells are small.
            if (mode == PlayHelper.SpliteMode.nine || mode == PlayHelper.SpliteMode.sixteen) {
                view.setNeedShowHelp(false);
                view.updateHelp(false);
            } else {
                view.setNeedShowHelp(true);
            }
            if (playMode == PlayHelper.PlayMode.file) {
                view.setBitrateVisible(false);
            }
            // Layout is refreshed by page position, not by window index.
            windowManager.refreshWindowLayout(i);
        }
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
    }

    @Override
    protected void onWindowStopped(int windowIndex) {
        if (talkDispatcher.isTalking()) {
            if (talkDispatcher.getPreviewWindow() != -1) {
                int talkingWindow = talkDispatcher.getPreviewWindow();
                if (windowIndex == talkingWindow) {
                    talkDispatcher.stopTalk();
                }
            }
        }

        // Besides ending talk, the view is reset and released so the window can be reused.
        BaseCustomView view = getWindowView(windowIndex);
        if (view != null) {
            view.resetAll();
            windowManager.releaseCustomView(windowIndex);
        }
    }

    @Override
    public void hideWindow(int windowIndex) {
        super.hideWindow(windowIndex);

        WindowInfo info = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
        boolean isChannelAbilityEnable = isCameraSupported(windowIndex);

        // The alarm control is enabled only when the channel is known, the camera is supported,
        // and it has light or siren ability.
        if (info != null && isChannelAbilityEnable && PlayHelper.hasLightOrSirenAbility(context, info.getWindowChannelInfo().getCameraParam())) {
            mView.get().setAlarmEnabled(true);


        } else {
            mView.get().setAlarmEnabled(false);
        }
        requestSoundLightStatus();
        mView.get().showRetry();
    }

    public void requestSoundLightStatus() {
        int curWindow = getSelectedWindowIndex();
        final WindowInfo info = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(curWindow));

        // Only messages with what == 1 carry a SoundCameraStatusInfo.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    SoundCameraStatusInfo statusInfo = (SoundCameraStatusInfo)msg.obj;
                    if(statusInfo == null){
                        return;
                    }
                    boolean isOn = false;
                    // Cameras with the SearchLight ability report the search light; other cameras
                    // report the white light.
                    if (PlayHelper.hasCameraAbility(context, info.getWindowChannelInfo().getCameraParam(), "SearchLight")) {
                        isOn = statusInfo.isSearchLightOn();
                    } else {
                        isOn = statusInfo.isWhiteLightOn();
                    }

                    mView.get().showTip("", isOn);

                    // Remaining seconds equal the countdown minus half the whole seconds elapsed
                    // since the client time was stored. With 10 000 ms elapsed and a countdown of
                    // 30, this gives 30 − 5 = 25.
                    int time = (int) (System.currentTimeMillis() - statusInfo.getClientLocalTime()) / 1000/2;
                    time = statusInfo.getCountDownTime() - time;
                    mView.get().setWinIndex(time);
                }
            }
        };
        ((WindowControlSource) model).startRecordToFile(info, TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), handler);
    }

    /**
     * Saves only when the selected window is maximized. Without channel info the channel is saved
     * as −1000.
     */
    public void saveCurrentChannel() {
        WindowInfo info=getWindowInfo(getSelectedWindowIndex());
        if (info!=null&&isWindowMax(getSelectedWindowIndex())) {
            int channelId;
            // Device ids of 1 000 000 or more use the channel id as given. Smaller ids look up the
            // stored Channel, and if none is found nothing is saved.
            if (Integer.parseInt(info.getDeviceId()) >= 1000000) {
                channelId = Integer.parseInt(info.getChannelId());
            } else {
                Channel c = PlayHelper.getWindowChannel(info);
                if (c == null) {
                    return;
                }
                channelId = c.getId();
            }
            saveIsMax(true, channelId);
        }else if(isWindowMax(getSelectedWindowIndex())){
            saveIsMax(true,-1000);
        }
    }

    @Override
    public void play(int windowIndex) {
        super.play(windowIndex);
        mView.get().setPlayEnabled(true);
    }

    @Override
    public List<Group> getTalkGroups() {
        return ((WindowControlSource) model).getGroupList(0);
    }

    @Override
    public void setTalkChannels(List<Integer> winList) {
        // Playback is re-enabled after the talk channels change, and the selected window shows its
        // close button.
        super.setTalkChannels(winList);
        mView.get().setPlayEnabled(true);
        int i = windowManager.getSelectedWindowIndex();
        if (getWindowView(i) != null) {
            getWindowView(i).setCloseVisible(true);
        }
    }

    @Override
    public void setTalkMode(int winIndex, int type) {
        super.setTalkMode(winIndex, type);
        mView.get().setPlayEnabled(true);
    }

    public void saveIsMax(boolean isMax, int channel) {
        LogUtil.d("jdoe","saveIsMax isMax:" + isMax +"--channel:"+channel);
        ((WindowControlSource) model).savePreviewMaxWindow(isMax, channel);
    }

    public void setTalkEnabled(boolean enabled) {
    }
}
