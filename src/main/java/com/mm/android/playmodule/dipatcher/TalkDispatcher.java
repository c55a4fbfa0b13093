/*
 * Runs a two-way audio talk through one LCOpenSDK_Talk object and keeps the play views in step
 * with it. startTalk (selected play window) and startDeviceTalk (a channel) check RECORD_AUDIO,
 * serialise a talker to JSON and hand it to the SDK. In channel mode, startTalk first asks the
 * model for talk permission and lets a handler pick the mode before startWindowTalk runs.
 * SdkTalkerListener turns the SDK result into message 1001, 1002 or 1003 on the handler, and
 * handleTalkMessage then marks the talk live or tears it down. stopTalk resets some shared state
 * at once and the rest later on the handler.
 */
package com.mm.android.playmodule.dipatcher;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.main.StringRes;
import app.playback.presenter.PlayController;
import app.play.contract.PlayView;
import app.play.contract.SplitPlayView;
import app.play.control.presenter.DeviceControlPresenter;
import app.play.control.presenter.PlayDataSource;
import app.provider3.ProviderHub;

import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.lorreno.opensdk.LCOpenSDK_Talk;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.dmss.permission.PermissionExCallback;
import com.mm.android.mobilecommon.dmss.permission.Permissionser;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayHelper.TalkMode;
import com.mm.android.playmodule.helper.PlayHelper.TalkType;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.SdkLog;

import java.lang.ref.WeakReference;

/**
 * view arrives as a WeakReference and is dereferenced with get() on each UI call, so those calls
 * need the view to still exist.
 */
public class TalkDispatcher<T extends PlayView, F extends PlayDataSource> extends BasePresenter2<T, F> {

    /**
     * 对讲开启的窗口
     */
    private int previewWindow = -1;
    /**
     * 当前对讲的通道
     */
    private int talkChannel = -1;

    /**
     * 是否正在对讲
     */
    private boolean talking;
    /**
     * 是否正采样
     */
    private boolean sampling = true;
    /**
     * Mode of the current or last requested talk. startDeviceTalk and startWindowTalk write it,
     * and handleTalkMessage and the stopTalk runnable pass it to the view.
     */
    private TalkMode talkMode;

    /**
     * Talker last built for a request, attached to the cached event in onTalkResult. It may be
     * null when building failed. It is written in startWindowTalk and in the granted and
     * onGuarantee paths of startDeviceTalk.
     */
    private BaseTalker lastTalker;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the dispatcher. The listener's messages and stopTalk's runnable both queue here, so
     * their view updates run in posting order.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only codes 1001 to 1003 are acted on. 1002 and 1003 both reach the failure branch of
            // handleTalkMessage, and any other code is dropped.
            switch (msg.what) {
                case 1001:
                case 1002:
                case 1003:
                    handleTalkMessage(msg.what);
                    break;
            }
        }
    };

    /**
     * One listener object serves every session: it is attached before each playTalkWithJsonString
     * and detached in stopTalk.
     */
    private SdkTalkerListener talkerListener = new SdkTalkerListener();

    private LCOpenSDK_Talk sdkTalk;

    public TalkDispatcher(WeakReference<T> view, F model, PlayController playController, app.playback.presenter.PlayPresenter presenter, PlayBasePresenter navigator) {
        super(view, model, playController, presenter, navigator);
        // A single SDK talk object lives as long as the dispatcher, and every start and stop goes
        // through it.
        sdkTalk = new LCOpenSDK_Talk();
        // With an empty request id, onTalkResult skips event caching until another writer stores a
        // new id.
        resetTalkRequestId();
    }

    /**
     * Runs on the handler thread and first hides the progress dialog shown by the start paths.
     * 1001 marks the talk live and starts both speaker and microphone. 1002 or 1003 shows a toast
     * and tears the session down.
     */
    private void handleTalkMessage(int what) {
        view.get().hideProgressDialog();
        if (what == 1001) {
            // 请求成功更新界面
            talking = true;
            sampling = true;
            sdkTalk.playSound();
            sdkTalk.startSampleAudio();
            navigator.clearOpenAudio(PlayConstants.noWindow);

            view.get().onTalkStateChanged(true, true, talkMode);
            // The talk tip appears only in channel mode and only when the window view exists;
            // device talks leave the window unmarked.
            if (talkMode == PlayHelper.TalkMode.channel && navigator.getWindowView(previewWindow) != null) {
                navigator.getWindowView(previewWindow).setTalkTipVisible(true);
            }
            if (navigator instanceof PlayPresenter) {
                ((PlayPresenter) navigator).setPlayWindow(previewWindow);
            }
        } else {
            // 请求对讲失败停止发送
            view.get().showToastInfo(StringRes.preview_talk_failed, 0);
            // stopTalk posts its own view update, so the onTalkStateChanged(true, false, ...) call
            // just below reaches the view before stopTalk's onTalkStateChanged(false, ...).
            stopTalk();
            view.get().onTalkStateChanged(true, false, talkMode);
            if (navigator.getWindowView(previewWindow) != null) {
                navigator.getWindowView(previewWindow).setTalkTipVisible(false);
            }
        }
    }
    /**
     * Writes an empty string rather than removing the key; onTalkResult treats an empty id as
     * nothing to report.
     */
    private void resetTalkRequestId(){
        PreferencesHelper.getInstance(ProviderHub.getAppProvider().getAppContext()).set("talk_request_id","");
    }

    public boolean isTalking() {
        return talking;
    }

    /**
     * Resumes only the microphone; the session and the speaker stay as they are.
     */
    public void startTalkSampling() {
        sdkTalk.startSampleAudio();
        sampling = true;
    }

    /**
     * Example: with sampling true, the microphone stops, sampling becomes false and a
     * SplitPlayView gets setLocked(true). A second call restarts the microphone and unlocks the
     * view.
     */
    public void toggleTalkSampling() {
        if (sampling) {
            stopTalkSampling();
        } else {
            startTalkSampling();
        }
        if (view.get() instanceof SplitPlayView) {
            ((SplitPlayView) view.get()).setLocked(!sampling);
        }
    }

    /**
     * The listener is detached so the stopped session posts no further results. talkChannel and
     * sampling reset at once. previewWindow and talking reset only in the posted runnable, so
     * onTalkStateChanged there still receives the pre-stop talking value.
     */
    public void stopTalk() {
        view.get().hideProgressDialog();
        // Speaker and microphone stop before the session itself is stopped.
        sdkTalk.stopSound();

        sdkTalk.stopSampleAudio();
        sdkTalk.stopTalk();
        sdkTalk.setListener(null);
        talkChannel = -1;
        sampling = false;
        // Captured so the runnable hides the tip of the window that was stopped, even if a new
        // startWindowTalk moves previewWindow before the runnable runs.
        final int stoppedWindow = previewWindow;
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.get().onTalkStateChanged(false, talking, talkMode);
                if (navigator.getWindowView(stoppedWindow) != null) {
                    navigator.getWindowView(stoppedWindow).setTalkTipVisible(false);
                }
                // Clears previewWindow only if no later talk has taken it over in the meantime.
                if (previewWindow == stoppedWindow) {
                    previewWindow = -1;
                }
                talking = false;
            }
        });
    }

    /**
     * Leaves the session open, so toggleTalkSampling or startTalkSampling can resume sending.
     */
    public void stopTalkSampling() {
        sdkTalk.stopSampleAudio();
        sampling = false;
    }

    /**
     * Starts a device-mode talk on the channel, ending any current talk first. Without RECORD_AUDIO
     * a rationale dialog is shown first. Every permission outcome, denial included, goes on to
     * request the talk.
     */
    public void startDeviceTalk(final int channel) {
        final TalkMode mode = TalkMode.device;
        final TalkType talkType = TalkType.talk;
        // Set before stopTalk so that its posted runnable already reports device mode.
        this.talkMode = TalkMode.device;
        if (talking) {
            stopTalk();
        }
        if (!Permissionser.getInstance().checkPermission(view.get().getContextInfo(), "android.permission.RECORD_AUDIO")) {
            // Stays empty when the package lookup fails, and the rationale is then formatted with
            // an empty name.
            String appName = "";
            try {
                ApplicationInfo ai = view.get().getContextInfo().getPackageManager().getApplicationInfo(view.get().getContextInfo().getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
                appName = ai.metaData.getString("app_name");
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String rationale = String.format(view.get().getContextInfo().getString(StringRes.permission_audio_tips), appName);
            // The permission request, and with it the talk, is started only from the positive
            // button's listener.
            new CommonAlertDialog.Builder(view.get().getContextInfo()).setMessage(rationale).setPositiveButton(StringRes.smartconfig_next, new CommonAlertDialog.OnClickListener() {

                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    Permissionser.getInstance().checkSinglePermission(view.get().getContextInfo(), "android.permission.RECORD_AUDIO", new PermissionExCallback() {
                        @Override
                        public void onClose() {
                            // Each of these four callbacks repeats the start sequence of the
                            // granted branch below; only onGuarantee also records lastTalker.
                            view.get().showProgressDialog(StringRes.common_msg_connecting, false);
                            BaseTalker talker = PlayHelper.createTalkerByChannel(channel, mode, talkType, model);
                            // A null talker sends nothing and leaves talkChannel unchanged.
                            if (talker != null) {
                                sdkTalk.setListener(talkerListener);
                                // The SDK receives the stored setting minus one; for example, a
                                // stored 1 is sent as 0.
                                int enhanceMode = ProviderHub.getDmssLocalDataProvider().getSEnhanceMode() - 1;
                                sdkTalk.setSEnhanceMode(enhanceMode);
                                String json = Gsoner.getInstance().toJson(talker);
                                sdkTalk.playTalkWithJsonString(json);
                                // Only talkChannel is recorded here. previewWindow is not set on
                                // this path, so handleTalkMessage uses whatever value it already
                                // holds.
                                talkChannel = channel;

                            }


                        }

                        @Override
                        public void onDeny(String permission, int position) {
                            view.get().showProgressDialog(StringRes.common_msg_connecting, false);
                            BaseTalker talker = PlayHelper.createTalkerByChannel(channel, mode, talkType, model);
                            if (talker != null) {
                                sdkTalk.setListener(talkerListener);
                                int enhanceMode = ProviderHub.getDmssLocalDataProvider().getSEnhanceMode() - 1;
                                sdkTalk.setSEnhanceMode(enhanceMode);
                                String json = Gsoner.getInstance().toJson(talker);
                                sdkTalk.playTalkWithJsonString(json);
                                talkChannel = channel;

                            }
                        }

                        @Override
                        public void onFinish() {
                            view.get().showProgressDialog(StringRes.common_msg_connecting, false);
                            BaseTalker talker = PlayHelper.createTalkerByChannel(channel, mode, talkType, model);
                            if (talker != null) {
                                sdkTalk.setListener(talkerListener);
                                int enhanceMode = ProviderHub.getDmssLocalDataProvider().getSEnhanceMode() - 1;
                                sdkTalk.setSEnhanceMode(enhanceMode);
                                String json = Gsoner.getInstance().toJson(talker);
                                sdkTalk.playTalkWithJsonString(json);
                                talkChannel = channel;
                            }
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                            view.get().showProgressDialog(StringRes.common_msg_connecting, false);
                            BaseTalker talker = PlayHelper.createTalkerByChannel(channel, mode, talkType, model);
                            lastTalker = talker;
                            if (talker != null) {
                                sdkTalk.setListener(talkerListener);
                                int enhanceMode = ProviderHub.getDmssLocalDataProvider().getSEnhanceMode() - 1;
                                sdkTalk.setSEnhanceMode(enhanceMode);
                                String json = Gsoner.getInstance().toJson(talker);
                                sdkTalk.playTalkWithJsonString(json);
                                talkChannel = channel;
                            }
                        }
                    });
                }
            }).show();
        } else {
            // Permission already granted: the same start sequence runs at once, with no dialog.
            view.get().showProgressDialog(StringRes.common_msg_connecting, false);
            BaseTalker talker = PlayHelper.createTalkerByChannel(channel, mode, talkType, model);
            lastTalker = talker;
            if (talker != null) {
                sdkTalk.setListener(talkerListener);
                int enhanceMode = ProviderHub.getDmssLocalDataProvider().getSEnhanceMode() - 1;
                sdkTalk.setSEnhanceMode(enhanceMode);
                String json = Gsoner.getInstance().toJson(talker);
                sdkTalk.playTalkWithJsonString(json);
                talkChannel = channel;
            }
        }
    }

    /**
     * Toggles a talk on the selected window. If a talk is running, it is stopped, and a new one is
     * requested only when the call targets another window and talkChannel is -1. With no talk
     * running, the camera needs the AudioTalk ability and, unless checkPlayed is true, a played
     * stream. Without the ability a toast is shown; with an unplayed stream nothing happens.
     */
    public void startTalk(final TalkMode mode, final TalkType talkType, final boolean checkPlayed, final boolean needWaitingStream) {
        final int selectedIndex = this.dataSource.getSelectedWindowIndex();
        if (talking) {
            // Example: talking on window 2 with talkChannel -1 and window 3 selected falls through
            // to a new start, while selecting window 2 again only stops the talk.
            if (selectedIndex == previewWindow || talkChannel != -1) {
                stopTalk();
                return;
            } else {
                // talking is still true after this call because stopTalk clears it only in its
                // posted runnable. So the ability and played checks below take their talking
                // branches.
                stopTalk();
                ProviderHub.getEventCollectionProvider().collectEvent(EventCollectionType.EventType.dm_home_preview_closeSpeak.type, EventCollectionType.EventType.dm_home_preview_closeSpeak.object, EventCollectionType.EventType.dm_home_preview_closeSpeak.name);
            }
        }
        final WindowInfo info = PlayHelper.toWindowInfo(this.dataSource.getWindowChannelInfo(selectedIndex));
        // If the selected window has no channel info, nothing is started and no message is shown.
        if (info == null) return;

        Camera cameraParam = info.getWindowChannelInfo().cameraParam;
        // checkPlayed true counts the stream as played without asking the data source.
        boolean isPlay = checkPlayed ? true : this.dataSource.isStreamPlayed(selectedIndex);
        if (!talking && !PlayHelper.hasCameraAbility(view.get().getContextInfo(), cameraParam, DeviceEntity.Ability.AudioTalk.name())) {
            view.get().showToastInfo(StringRes.livepreview_function_paas_not_support);
        } else if (talking || (isPlay && PlayHelper.hasCameraAbility(view.get().getContextInfo(), cameraParam, DeviceEntity.Ability.AudioTalk.name()))) {
            ProviderHub.getEventCollectionProvider().collectEvent(EventCollectionType.EventType.dm_home_preview_speak.type, EventCollectionType.EventType.dm_home_preview_speak.object, EventCollectionType.EventType.dm_home_preview_speak.name);
            if (!Permissionser.getInstance().checkPermission(view.get().getContextInfo(), "android.permission.RECORD_AUDIO")) {
                String appName = "";
                try {
                    ApplicationInfo ai = view.get().getContextInfo().getPackageManager().getApplicationInfo(view.get().getContextInfo().getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
                    appName = ai.metaData.getString("app_name");
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String rationale = String.format(view.get().getContextInfo().getString(StringRes.permission_audio_tips), appName);
                new CommonAlertDialog.Builder(view.get().getContextInfo()).setMessage(rationale).setPositiveButton(StringRes.smartconfig_next, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        Permissionser.getInstance().checkSinglePermission(view.get().getContextInfo(), "android.permission.RECORD_AUDIO", new PermissionExCallback() {
                            @Override
                            public void onClose() {
                                view.get().showProgressDialog(StringRes.common_msg_connecting, false);
                                // Channel mode first asks the model whether a channel talk is
                                // permitted, and the handler's reply picks channel or device mode.
                                // Other modes start at once.
                                if (TalkMode.channel.equals(mode)) {
                                    CloseTalkHandler handler = new CloseTalkHandler(TalkDispatcher.this, mode, selectedIndex, info, talkType, checkPlayed, needWaitingStream, view);
                                    // True when the camera is an RTSP or HTTP real-time camera;
                                    // the flag is passed along with the permission query.
                                    boolean isRtspOrHttp = cameraParam instanceof RTSPRTCamera || cameraParam instanceof HttpRTCamera;
                                    ((DeviceControlPresenter)model).hasTalkPermission(info, isRtspOrHttp, handler);
                                }else {
                                    startWindowTalk(selectedIndex, info, mode, talkType, checkPlayed, needWaitingStream);
                                }
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                view.get().showProgressDialog(StringRes.common_msg_connecting, false);
                                if (TalkMode.channel.equals(mode)) {
                                    DenyTalkHandler handler = new DenyTalkHandler(TalkDispatcher.this, mode, selectedIndex, info, talkType, checkPlayed, needWaitingStream, view);
                                    boolean isRtspOrHttp = cameraParam instanceof RTSPRTCamera || cameraParam instanceof HttpRTCamera;
                                    ((DeviceControlPresenter)model).hasTalkPermission(info, isRtspOrHttp, handler);
                                }else {
                                    startWindowTalk(selectedIndex, info, mode, talkType, checkPlayed, needWaitingStream);
                                }
                            }

                            @Override
                            public void onFinish() {
                                view.get().showProgressDialog(StringRes.common_msg_connecting, false);
                                if (TalkMode.channel.equals(mode)) {
                                    FinishTalkHandler handler = new FinishTalkHandler(TalkDispatcher.this, mode, selectedIndex, info, talkType, checkPlayed, needWaitingStream, view);
                                    boolean isRtspOrHttp = cameraParam instanceof RTSPRTCamera || cameraParam instanceof HttpRTCamera;
                                    ((DeviceControlPresenter)model).hasTalkPermission(info, isRtspOrHttp, handler);
                                }else {
                                    startWindowTalk(selectedIndex, info, mode, talkType, checkPlayed, needWaitingStream);
                                }

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                view.get().showProgressDialog(StringRes.common_msg_connecting, false);
                                if (TalkMode.channel.equals(mode)) {
                                    GuaranteeTalkHandler handler = new GuaranteeTalkHandler(TalkDispatcher.this, mode, selectedIndex, info, talkType, checkPlayed, needWaitingStream, view);
                                    boolean isRtspOrHttp = cameraParam instanceof RTSPRTCamera || cameraParam instanceof HttpRTCamera;
                                    ((DeviceControlPresenter)model).hasTalkPermission(info, isRtspOrHttp, handler);
                                }else {
                                    startWindowTalk(selectedIndex, info, mode, talkType, checkPlayed, needWaitingStream);
                                }
                            }
                        });
                    }
                }).show();
            } else {
                view.get().showProgressDialog(StringRes.common_msg_connecting, false);
                if (TalkMode.channel.equals(mode)) {
                    // Same reply handling as the four handler classes: what 1 with a true result
                    // keeps the requested mode, and anything else falls back to device.
                    DHBaseHandler handler = new DHBaseHandler(view) {
                        @Override
                        protected void handleBussiness(Message msg) {
                            boolean hasPermission = false;
                            // message 1 carries the result of the permission check
                            if (msg.what == 1) {
                                hasPermission = (boolean) msg.obj;
                            }
                            TalkMode realMode = hasPermission ? mode : TalkMode.device;
                            startWindowTalk(selectedIndex, info, realMode, talkType, checkPlayed, needWaitingStream);
                        }
                    };
                    boolean isRtspOrHttp = cameraParam instanceof com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera
                            || cameraParam instanceof com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
                    ((DeviceControlPresenter) model).hasTalkPermission(info, isRtspOrHttp, handler);
                } else {
                    startWindowTalk(selectedIndex,info,mode,talkType,checkPlayed,needWaitingStream);
                }
            }
        }
    }

    public int getTalkChannel() {
        return talkChannel;
    }

    public int getPreviewWindow() {
        return previewWindow;
    }
    /**
     * Package-private so the permission handlers can call it. It either marks the window as
     * waiting for its stream or builds and sends the talker at once. status is only logged.
     */
    final void startWindowTalk(int selectedIndex, WindowInfo info, TalkMode mode, TalkType talkType, boolean checkPlayed, boolean needWaitingStream){
        int status = dataSource.getPlayerStatus(selectedIndex);
        this.talkMode = mode;

        LogHelper.d("talkopt", "playstatus:" + status + " isNeedWaitingStream:" + needWaitingStream + "--talkMode:" + mode + "--talkType:" + talkType, null);
        // True when the stream of the currently selected window has not been played yet. It reads
        // the selected index from the data source, not the selectedIndex argument.
        boolean isPlay = !dataSource.isStreamPlayed(dataSource.getSelectedWindowIndex());
        // Example: a reusable window whose stream is not yet played, with needWaitingStream true,
        // gets waiting_preview set to true and no talker is built now. Any other case clears the
        // flag and starts the talk.
        if (info.isCanReuse() && isPlay && needWaitingStream) {
            this.dataSource.addFlag(selectedIndex, "waiting_preview", true);
        } else {
            this.dataSource.addFlag(selectedIndex, "waiting_preview", false);
            boolean isOptHandle = false;
            // isOptHandleOK is asked only for HTTP cameras, with a key built from the device
            // serial and the window index; other cameras pass false.
            if (info.getWindowChannelInfo().getCameraParam() instanceof HttpRTCamera) {
                isOptHandle = dataSource.isOptHandleOK(selectedIndex, PlayHelper.buildHandleKey(info.getDeviceSn(), info.getWindowIndex()));
            }

            LogHelper.i("talkopt", "TalkDispather.talk, before call PlayHelper.getTalkerByCamera...", null);
            BaseTalker talker = PlayHelper.createTalker(view.get().getContextInfo(), info, mode, talkType, isOptHandle);
            LogHelper.i("talkopt", "TalkDispather.talk, after call PlayHelper.getTalkerByCamera...", null);
            lastTalker = talker;
            if (talker != null) {
                // Set before the talker is serialised with toJson below.
                talker.setThreshold(200);
                sdkTalk.setListener(talkerListener);
                int i = ProviderHub.getDmssLocalDataProvider().getSEnhanceMode() - 1;
                sdkTalk.setSEnhanceMode(i);
                String json = Gsoner.getInstance().toJson(talker);
                LogHelper.i("talkopt", "TalkDispather.talk, before call playTalkWithJsonString, input:\n" + json, null);
                sdkTalk.playTalkWithJsonString(json);
                LogHelper.i("talkopt", "TalkDispather.talk, after call playTalkWithJsonString...", null);
                // Both are recorded as soon as the request is sent, before any result arrives; a
                // failure result resets them through stopTalk.
                previewWindow = selectedIndex;
                // getDeviceId must hold a decimal int, or parseInt throws NumberFormatException
                // after the request has already been sent.
                talkChannel = Integer.parseInt(info.getDeviceId());
            }
        }
    }

    /**
     * Inner class, so its callbacks reach the dispatcher's handler and lastTalker. It posts
     * results to the handler rather than changing the view itself.
     */
    public class SdkTalkerListener extends LCOpenSDK_TalkerListener {
        public SdkTalkerListener() {
        }

        @Override
        @SdkLog(className = "TalkDispatcher")
        public void onProgressStatus(String status) {
        }

        @Override
        @SdkLog(className = "TalkDispatcher")
        public void onStreamLogInfo(String logInfo) {
        }

        /** Bodies that the SDK-log advice closures run: those of the two methods above, empty. */
        static void callSuperOnTalkState(TalkDispatcher.SdkTalkerListener listener, String status, org.aspectj.lang.JoinPoint joinPoint) {
        }

        static void callSuperOnTalkEvent(TalkDispatcher.SdkTalkerListener listener, String logInfo, org.aspectj.lang.JoinPoint joinPoint) {
        }

        /**
         * Records each SDK result and maps it to one handler message. Example: result "0" with
         * type 3 sends 1001, "7" with type 0 sends 1003, and "0" with type 0 sends 1002.
         */
        @Override
        public void onTalkResult(String result, int type) {
            LogHelper.d("NETSDK_STREAM", "TalkDispatcher.onTalkResult, error:" + result + ", type:" + type, null);
            // this result code is ignored
            if(type ==5 && TextUtils.equals(result, "4000")){
                return;
            }
            String talk_request_id = PreferencesHelper.getInstance(ProviderHub.getAppProvider().getAppContext()).getString("talk_request_id");
            long startTime = PreferencesHelper.getInstance(ProviderHub.getAppProvider().getAppContext()).getLong("talk_start_time");

            // The event is cached once per stored id, with an empty string in place of a null
            // lastTalker. The reset below stops a later result from reporting the same id.
            if(!TextUtils.isEmpty(talk_request_id)) {
                ProviderHub.getEventCollectionProvider().putCacheWithFlag(talk_request_id, lastTalker != null ? lastTalker : "", startTime, type, result);
            }
            resetTalkRequestId();
            // && binds tighter than ||, so each result string is tested together with its own
            // type.
            if (TextUtils.equals(result, "4") && type == 0 || TextUtils.equals(result, "0") && type == 3 || TextUtils.equals(result, "1000") && type == 5) {
                handler.obtainMessage(1001).sendToTarget();
            } else if(TextUtils.equals(result, "7") && type == 0 || TextUtils.equals(result, "1000005") && type == 5) {
                handler.obtainMessage(1003).sendToTarget();
            } else {
                handler.obtainMessage(1002).sendToTarget();
            }
        }
    }
}
