/*
 * Shows the central live-preview controls (playback, memory switch, record, capture and talk) and
 * forwards their taps to PlayPresenter. Even layout inflation is routed through
 * ClickEventAspect.aroundTimeTrack, which is why the constructors declare Throwable. The static
 * addView then stores the context, inflates the layout and binds the views. Playback, capture and
 * record taps are handed to ClickEventAspect.aroundClickEvent as closures, and the static methods
 * at the end hold presenter calls for playback, snapshot and recording. setPresenter must come
 * before any tap, because it stores the presenter and immediately reads it to pick the memory
 * icon.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PlayCenterControlLiteView
        extends BaseView
        implements View.OnClickListener {
    /**
     * Descriptors for the wrapped methods, created once by initJoinPoints and reused on every
     * call.
     */
    private static JoinPoint.StaticPart captureActionPoint = null;
    private static JoinPoint.StaticPart recordActionPoint = null;
    private static JoinPoint.StaticPart addViewPoint = null;
    private static JoinPoint.StaticPart playbackActionPoint = null;
    /**
     * Set in addView, and used by the talk long-press for vibration.
     */
    private Context context;
    private View centerContainer;
    private ImageView playbackMenu;
    private ImageView memorySwitch;
    private ImageView recordMenu;
    private ImageView captureMenu;
    private ImageView talkMenu;
    private PlayPresenter presenter;

    static {
        initJoinPoints();
    }

    /**
     * Throwable is declared because inflation runs inside aspect advice, and whatever that advice
     * throws is passed on unchanged.
     */
    public PlayCenterControlLiteView(Context context) throws Throwable {
        super(context);
        attachLayout(context);
    }

    public PlayCenterControlLiteView(Context context, @Nullable AttributeSet attrs) throws Throwable {
        super(context, attrs);
        attachLayout(context);
    }

    public PlayCenterControlLiteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);
        attachLayout(context);
    }

    // Builds the static join points used by the click-event aspect.
    private static void initJoinPoints() {
        Factory factory = new Factory("PlayCenterControlLiteView.java", PlayCenterControlLiteView.class);
        addViewPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "addView", "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView",
                "android.content.Context", "context", "", "void"), 71);
        playbackActionPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "playbackAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView", "", "", "", "void"),
                207);
        captureActionPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "captureAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView", "", "", "", "void"),
                211);
        recordActionPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "recordAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView", "boolean",
                "isRecording", "", "void"), 216);
    }

    // Inflation runs through ClickEventAspect; see addView for the body.
    private void attachLayout(Context ctx) throws Throwable {
        JoinPoint joinPoint = Factory.makeJP(addViewPoint, this, this, ctx);
        ClickEventAspect aspect = ClickEventAspect.aspectOf();
        Object[] args = {this, ctx, joinPoint};
        // The view and the context travel to the advice in the closure's argument array, followed
        // by the join point; the child views exist only after this returns.
        aspect.aroundTimeTrack(new PlayCenterLiteContextAdvice(args).linkClosureAndJoinPoint(69648));
    }

    private void init() {
        bindViews();
    }

    private void bindViews() {
        centerContainer = findViewById(R.id.center_main_container);
        playbackMenu = (ImageView) findViewById(R.id.home_menu_playback);
        playbackMenu.setOnClickListener(this);
        // These lookups search inside centerContainer, so the container has to be found first.
        memorySwitch = (ImageView) centerContainer.findViewById(R.id.home_memory_switch);
        memorySwitch.setOnClickListener(this);
        recordMenu = (ImageView) centerContainer.findViewById(R.id.home_menu_record);
        recordMenu.setOnClickListener(this);
        captureMenu = (ImageView) centerContainer.findViewById(R.id.home_menu_capture);
        captureMenu.setOnClickListener(this);
        talkMenu = (ImageView) centerContainer.findViewById(R.id.menu_talk);
        talkMenu.setOnClickListener(this);
        // The later lookup from the whole view replaces the field, and the long-press listener is
        // attached to the view found this way.
        talkMenu = (ImageView) findViewById(R.id.menu_talk);
        talkMenu.setOnClickListener(this);
        talkMenu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press starts talk, with a vibration, for every device type except
                // common_push and alarmbox_push, and is then consumed, so no click follows on
                // release.
                if (presenter.getDeviceType() != PlayHelper.PlayDeviceType.common_push && presenter.getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push) {
                    CommonHelper.longClickVibrator(context);
                    presenter.startDeviceTalk();
                    return true;
                }
                // Returning false for the two push types leaves the press unconsumed, so releasing
                // it still delivers a normal click, which reaches startChannelTalk through
                // onClick.
                return false;
            }
        });
    }

    public void setPresenter(PlayPresenter playPresenter) {
        presenter = playPresenter;
        // The icon is picked right away, so the presenter passed in must not be null.
        updateMemoryIcon();
    }

    public void updateMemoryIcon() {
        // The open icon shows only when there are recorded files and the stream is not live; with
        // no files, or while live, the closed icon shows.
        if (presenter.hasRecordedFiles(false) && !presenter.isLiveStreaming()) {
            memorySwitch.setImageResource(R.drawable.livepreview_body_memoryopen_n);
        } else {
            memorySwitch.setImageResource(R.drawable.livepreview_body_closeall_n);
        }
    }

    public void setMemoryClosed(boolean closed) {
        // The icon follows the flag directly, without rechecking recorded files the way
        // updateMemoryIcon does, and the presenter is told the new state afterwards.
        int icon = closed ? R.drawable.livepreview_body_closeall_n : R.drawable.livepreview_body_memoryopen_n;
        memorySwitch.setImageResource(icon);
        presenter.updateMemoryState(closed);
    }

    public void setRecordSelected(boolean selected) {
        recordMenu.setSelected(selected);
    }

    public void disableMenus() {
        // Only playback and the memory switch are dimmed and disabled; record, capture and talk
        // stay active.
        playbackMenu.setEnabled(false);
        playbackMenu.setAlpha(0.5f);
        memorySwitch.setEnabled(false);
        memorySwitch.setAlpha(0.5f);
    }

    public void showControls() {
        showContainer();
    }

    public void showContainer() {
        centerContainer.setVisibility(View.VISIBLE);
    }

    // The action bodies run through ClickEventAspect for event statistics.
    @ClickEvent( type = EventCollectionType.EventType.dm_home_preview_recording)
    private void recordAction(boolean isRecording) {
        try {
            // The flag is boxed with Conversions.booleanObject both for the join point and for the
            // closure's arguments.
            JoinPoint joinPoint = Factory.makeJP(recordActionPoint, this, this, Conversions.booleanObject(isRecording));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, Conversions.booleanObject(isRecording), joinPoint};
            aspect.aroundClickEvent(new PlayCenterLiteRecordClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @ClickEvent( type = EventCollectionType.EventType.dm_home_preview_openPlayback)
    private void playbackAction() {
        try {
            JoinPoint joinPoint = Factory.makeJP(playbackActionPoint, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.aroundClickEvent(new PlayCenterLitePlaybackClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @ClickEvent( type = EventCollectionType.EventType.dm_home_preview_screenshot)
    private void captureAction() {
        try {
            JoinPoint joinPoint = Factory.makeJP(captureActionPoint, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.aroundClickEvent(new PlayCenterLiteCaptureClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void setTalkActive(boolean active) {
        if (active) {
            // Only the image changes here; click and long-press handling stay the same in both
            // states.
            talkMenu.setImageResource(R.drawable.livepreview_body_talkon_h);
        } else {
            talkMenu.setImageResource(R.drawable.livepreview_body_talkoff_n);
        }
    }

    public View getMenuTalk() {
        // Returns the talk menu as found from the whole view in bindViews.
        return talkMenu;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.home_menu_playback == id) {
            playbackAction();
        } else if (R.id.home_menu_capture == id) {
            captureAction();
        } else if (R.id.home_menu_record == id) {
            // Whether the current window is live is what gets passed as isRecording.
            recordAction(presenter.isCurrentWindowLive());
        } else if (R.id.menu_talk == id) {
            presenter.startChannelTalk();
        } else if (R.id.home_memory_switch == id) {
            // A tap that comes too soon after the previous one is dropped, so one double tap does
            // not request the fisheye change twice.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            presenter.onFishEyeChanged(false, presenter.isLiveStreaming());
        }
    }

    public enum CenterMode {
        main,
        ptz,
        flash,
        config,
        rainbrush,
        pir
    }

    static final void addView(PlayCenterControlLiteView playCenterControlLiteView, Context context, JoinPoint joinPoint) {
        // The context is stored before inflating, so the long-press listener that init sets up can
        // use it.
        playCenterControlLiteView.context = context;
        LayoutInflater.from(context).inflate(R.layout.play_preview_center_lite_control, playCenterControlLiteView);
        playCenterControlLiteView.init();
    }

    static final void applyDefaultAction(PlayCenterControlLiteView playCenterControlLiteView, JoinPoint joinPoint) {
        // Starts an auto snapshot with PlayConstants.noWindow as the window argument.
        playCenterControlLiteView.presenter.startAutoSnapshot(PlayConstants.noWindow);
    }

    static final void applyDefaultMode(PlayCenterControlLiteView playCenterControlLiteView, boolean isRecording, JoinPoint joinPoint) {
        // The presenter's toggle decides the new recording state for PlayConstants.noWindow.
        playCenterControlLiteView.presenter.toggleRecord(PlayConstants.noWindow);
    }

    static final void selectPreviewNav(PlayCenterControlLiteView playCenterControlLiteView, JoinPoint joinPoint) {
        // goPlayback receives the name string of the preview_nav constant, not the enum value.
        playCenterControlLiteView.presenter.goPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
