/*
 * A preview toolbar of five image buttons (start, stream, sound, split, fullscreen), inflated from
 * a layout and driven by a PlayPresenter that must be set through setPresenter before any click or
 * refresh. onClick routes each button to a handler. The play, sound, split and stream handlers do
 * no work directly: each builds a JoinPoint from a static descriptor, wraps its arguments in a
 * closure, and hands both to ClickEventAspect.aroundClickEvent. The real work lives in the static
 * *Advice methods, which the closure classes call when the aspect proceeds. After each change the
 * view reads state back from the presenter, so the icons follow it.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.player.event.PlayerEvent;

public class PlayTopControlView extends BaseView implements View.OnClickListener{
    /**
     * Static descriptors for the four annotated handlers, filled once by the static block. Mind
     * the index order: 0 is play, 1 is split, 2 is audio and 3 is stream.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    private static JoinPoint.StaticPart ajc$tjp_3 = null;
    private ImageView streamSwitch;
    private ImageView soundSwitch;
    private ImageView splitSwitch;
    private ImageView fullscreenSwitch;
    private ImageView startSwitch;
    /**
     * Null until setPresenter is called. refresh, onClick and every advice body dereference it, so
     * a click before setup throws NullPointerException.
     */
    PlayPresenter presenter;

    static {
        // The descriptors must exist before any handler passes them to Factory.makeJP, hence this
        // runs at class load.
        initJoinPoints();
    }

    public PlayTopControlView(Context context) {
        super(context);
        // Every constructor inflates and binds, so the switch fields are set once construction
        // ends, provided the layout holds those ids.
        initView(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Inflating with this as root attaches the layout's children directly to this view, which
        // lets bindViews find them with findViewById.
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_top_control,this);
        bindViews();
    }

    // Builds the static join point descriptors of the annotated click handlers.
    private static void initJoinPoints() {
        Factory factory = new Factory("PlayTopControlView.java", PlayTopControlView.class);
        // Each signature records the private handler's name, declaring type, parameter type and
        // name, and void return. The modifier string "2" matches
        // java.lang.reflect.Modifier.PRIVATE.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "playOrStopAction", "com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView",
                "boolean", "isSelected", "", "void"), 117);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "splitChangeAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView", "java.lang.String",
                "nextSplit", "", "void"), 125);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "audioChangeAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView", "boolean", "isAudioOn", "",
                "void"), 138);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "streamAction", "com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView", "",
                "", "", "void"), 188);
    }

    public void setPresenter(PlayPresenter presenter){
        this.presenter = presenter;
    }

    private void bindViews() {
        startSwitch = findViewById(IdRes.start_switch);
        streamSwitch = findViewById(IdRes.stream_switch);
        soundSwitch = findViewById(IdRes.sound_switch);
        splitSwitch = findViewById(IdRes.spilt_switch);
        fullscreenSwitch = findViewById(IdRes.window_fullscreen);
        // All five buttons share this view as listener, so every tap goes through onClick.
        startSwitch.setOnClickListener(this);
        streamSwitch.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        splitSwitch.setOnClickListener(this);
        fullscreenSwitch.setOnClickListener(this);
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_preview_play)
    private void playOrStopAction(boolean isSelected) {
        try {
            // The flag is boxed because the join point and the closure state hold Objects.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(isSelected));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            // The array order must match what PlayTopControlPlayAdvice.run reads: 0 is the view, 1
            // the Boolean, 2 the join point. The advice body runs only when the aspect proceeds.
            Object[] args = {this, Conversions.booleanObject(isSelected), joinPoint};
            aspect.aroundClickEvent(new PlayTopControlPlayAdvice(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            // Any throwable from the aspect, checked or not, leaves this method unchanged instead
            // of being wrapped.
            throw rethrow(undeclared);
        }
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_preview_openVoice)
    private void audioChangeAction(boolean isAudioOn) {
        try {
            // Audio uses descriptor 2, not 1. See the index order on the fields.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, Conversions.booleanObject(isAudioOn));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, Conversions.booleanObject(isAudioOn), joinPoint};
            aspect.aroundClickEvent(new PlayTopControlAudioAdvice(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_preview_4splitScreen)
    private void splitChangeAction(String nextSplit) {
        try {
            // The split name goes through as is; only primitive arguments need boxing.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, nextSplit);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, nextSplit, joinPoint};
            aspect.aroundClickEvent(new PlayTopControlSplitAdvice(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_preview_switchStream)
    private void streamAction() {
        try {
            // With no arguments, the closure state holds just the view and the join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.aroundClickEvent(new PlayTopControlStreamAdvice(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void setStartSwitchSelected(boolean isSelected){
        startSwitch.setSelected(isSelected);
    }

    public void setStreamClear(boolean isClear) {
        // isClear true shows the clear icon and false the smooth one. refresh and streamAdvice
        // pass true when the current stream type is the sub stream.
        streamSwitch.setImageResource(
                !isClear ? DrawableRes.livepreview_window_smooth_n
                        : DrawableRes.livepreview_window_clear_n);
    }

    public void setAudioOn(boolean isOn) {
        soundSwitch.setImageResource(!isOn
                ? DrawableRes.livepreview_window_audiooff_n
                : DrawableRes.livepreview_window_audioon_n);
        // Every audio icon update also clears the split button's selected state.
        setSplitSelected(false);
    }

    public void setSplitSelected(boolean isSelected) {
        splitSwitch.setSelected(isSelected);
    }

    public void setSplitMode(PlayHelper.SpliteMode splitMode){
        // Switching on a null enum throws NullPointerException. A mode not listed here leaves the
        // icon unchanged.
        switch (splitMode) {
            case four:
                splitSwitch.setImageResource(DrawableRes.livepreview_window_foursplit);
                break;
            case nine:
                splitSwitch.setImageResource(DrawableRes.livepreview_window_ninesplit);
                break;
            case sixteen:
                splitSwitch.setImageResource(DrawableRes.livepreview_window_sixteensplit);
                break;
        }
        // Any split mode change also deselects the fullscreen button.
        fullscreenSwitch.setSelected(false);
    }

    /**
     * Only start and split are disabled and dimmed to half opacity. Nothing in this class enables
     * them again.
     */
    public void disableSwitches(){
        startSwitch.setEnabled(false);
        startSwitch.setAlpha(0.5f);
        splitSwitch.setEnabled(false);
        splitSwitch.setAlpha(0.5f);
    }

    public void refresh() {
        // The play button's selected state follows presenter.isPlaying. The stream icon shows
        // clear exactly when the current type equals subStreamType.
        setStartSwitchSelected(presenter.isPlaying());
        setStreamClear(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The start check is a separate if, not part of the else-if chain, but the ids differ, so
        // at most one branch runs per tap.
        if(id == IdRes.start_switch) {
            playOrStopAction(startSwitch.isSelected());
            // This is posted after the play handler returns, even when the aspect chose not to
            // proceed.
            PlayHelper.postEvent(PlayerEvent.controlOperateAction);
        }
        if(id == IdRes.stream_switch){
            streamAction();
        }
        else  if(id == IdRes.sound_switch){

            // This passes the audio state from before the toggle. audioChangeAdvice ignores the
            // argument and toggles through the presenter.
            audioChangeAction(presenter.isAudioOn());

        } else if(id == IdRes.spilt_switch){

            // The name only feeds the join point. splitChangeAdvice asks the presenter for the
            // next mode again rather than parsing this string.
            splitChangeAction(presenter.getNextSplitMode().name());

        } else if(id == IdRes.window_fullscreen) {
            // Fullscreen has no @ClickEvent wrapper and calls the presenter directly.
            presenter.hideToolbar();
        }
    }

    static final void splitChangeAdvice(PlayTopControlView playTopControlView, String nextSplit, JoinPoint joinPoint) {
        // The presenter advances to its next mode first. The icon is then drawn from
        // getCurrentSplitMode, so it shows whatever the presenter actually accepted.
        playTopControlView.presenter.setSplitMode(playTopControlView.presenter.getNextSplitMode());
        playTopControlView.setSplitMode(playTopControlView.presenter.getCurrentSplitMode());
        // Changing the split layout always leaves max mode.
        playTopControlView.presenter.setMaxMode(false);
    }

    static final void playOrStopAdvice(PlayTopControlView playTopControlView, boolean isSelected, JoinPoint joinPoint) {
        // The isSelected argument is not used; playback toggles from the presenter's own state.
        playTopControlView.presenter.toggleCurrentPlay();
        // The button is only ever cleared here, never selected. refresh is what sets it from
        // isPlaying.
        if (playTopControlView.startSwitch.isSelected()) {
            playTopControlView.setStartSwitchSelected(false);
        }
    }

    static final void audioChangeAdvice(PlayTopControlView playTopControlView, boolean isAudioOn, JoinPoint joinPoint) {
        // The toggle targets PlayConstants.noWindow. The icon is then read back from
        // presenter.isAudioOn rather than assumed flipped.
        playTopControlView.presenter.toggleAudio(PlayConstants.noWindow);
        playTopControlView.setAudioOn(playTopControlView.presenter.isAudioOn());
    }

    static final void streamAdvice(PlayTopControlView playTopControlView, JoinPoint joinPoint) {
        // With nothing playing, a stream tap does nothing, and the icon keeps its state.
        if(!playTopControlView.presenter.isPlaying())return;
        // Flips the type: main becomes sub, and any other value, sub included, becomes main.
        int tempStreamType = playTopControlView.presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.mainStreamType
                ? StreamTypeDispatcher.subStreamType
                : StreamTypeDispatcher.mainStreamType;
        // The flipped type is passed to setTalkChannel.
        playTopControlView.presenter.setTalkChannel(tempStreamType);
        // The icon is read back from the presenter after the call, so it shows the type actually
        // in effect.
        playTopControlView.setStreamClear(playTopControlView.presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape without a throws clause. The
        // RuntimeException return type lets callers write throw rethrow(...) so each handler still
        // ends in a throw.
        throw (T) thrown;
    }
}
