/*
 * Builds the landscape bottom control bar of the live preview and routes its taps to the presenter
 * or to posted player events. Construction inflates the layout. initBottomViews then looks up
 * every button, shows the fisheye, rain brush, PIR and PTZ buttons only when the device ability
 * string names them, and sets up the PTZ panel and its rudder. The current Mode decides which
 * panel is shown and whether toggleVisibility may hide the bar. A siren countdown kept in
 * countdownN is driven by startCountdown, tickCountdown and resetCountdown, which schedule delayed
 * messages on a Handler the caller passes in.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.rudder.Rudder;

public class PlayBottomControlViewHor extends BaseAutoHideView {
    private ImageView streamBtn;
    private ImageView soundBtn;
    private ImageView splitBtn;
    private ImageView favoriteBtn;
    private ImageView playbackBtn;
    private PlayPresenter presenter;
    private ImageView menuLightBtn;
    private ImageView recordBtn;
    private ImageView cameraBtn;
    private ImageView talkBtn;
    private ImageView ptzBtn;
    private ImageView fisheyeBtn;
    private ImageView rainbrushBtn;
    private ImageView pirBtn;
    private ImageView ptzZoomBtn;
    private ImageView ptzLocateBtn;
    private ImageView ptzApertureBtn;

    private ImageView titleLeftImage;
    private ImageView playBtn;
    private View normalRightMenu;
    private View ptzLayout;
    private View bottomContainer;
    private View sirenMenu;
    private ImageView sirenImg;
    private TextView siren_count_txt;
    /**
     * The device ability string, read once in initBottomViews. setSirenVisible(false) reuses it to
     * restore the four ability-dependent buttons. In onClick a local int of the same name shadows
     * it.
     */
    private String streamType;
    /**
     * Starts as normal and changes only through setMode. toggleVisibility reads it to keep the bar
     * fixed in pir and rainbrush.
     */
    private Mode currentMode = Mode.normal;
    /**
     * Stored by init before initBottomViews runs, because the rudder sizing and the talk
     * long-press vibration both use it.
     */
    private Context context;
    private Rudder rudder;

    public PlayBottomControlViewHor(Context context) {
        super(context);
        init(context);
    }


    /**
     * setMode treats pir and rainbrush alike: bottom container invisible and auto-hide cancelled.
     * ptz and normal each show their own panel.
     */
    public enum Mode {
        ptz, rainbrush, pir, normal
    }

    /**
     * The zoom, locate and aperture buttons go through this view's onClick, where they post
     * addPreviewChildControlAction. Rudder moves go straight to presenter.ptzControl.
     */
    private void initPtzViews(){
        ptzLayout = findViewById(IdRes.menu_hor_layout_ptz);

        rudder = (Rudder) findViewById(IdRes.hor_rudder);

        ptzZoomBtn = (ImageView) findViewById(IdRes.menu_hor_ptz_zoom);
        ptzLocateBtn = (ImageView) findViewById(IdRes.menu_hor_ptz_locate);
        ptzApertureBtn = (ImageView) findViewById(IdRes.menu_hor_ptz_aperture);

        ptzZoomBtn.setOnClickListener(this);
        ptzLocateBtn.setOnClickListener(this);
        ptzApertureBtn.setOnClickListener(this);

        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onOperation(int id, PTZDispatcher.PtzOperationType operationType) {
                // The middle argument is 1 only for the unknow operation type and 0 for every
                // other type. The last argument is always false.
                if (operationType == PTZDispatcher.PtzOperationType.unknow) {
                    presenter.ptzControl(operationType, 1,false);
                } else {
                    presenter.ptzControl(operationType, 0,false);
                }
            }
        });
        //动态设置摇杆的大小
        float density = context.getResources().getDisplayMetrics().density;
        // The rudder becomes a 240dp square only when the device is in tablet mode and density is
        // exactly 1. Every other case gets 180dp; for example, a tablet at density 2 also gets
        // 180dp.
        if(ProviderHub.getAppProvider().isTabletMode()&&density==1f){
            // The cast requires the rudder's parent to be a RelativeLayout; any other parent
            // throws ClassCastException here.
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) rudder.getLayoutParams();
            layoutParams.width= UIUtils.dp2px(context,240);
            layoutParams.height= UIUtils.dp2px(context,240);
            rudder.setLayoutParams(layoutParams);
        } else{
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) rudder.getLayoutParams();
            layoutParams.width= UIUtils.dp2px(context,180);
            layoutParams.height= UIUtils.dp2px(context,180);
            rudder.setLayoutParams(layoutParams);
        }

    }
    private void initBottomViews(){
        bottomContainer = findViewById(IdRes.bottom_container);
        streamType = ProviderHub.getDeviceProvider().getDeviceAbility();
        titleLeftImage = (ImageView) findViewById(IdRes.title_left_image);
        playBtn = (ImageView) findViewById(IdRes.play_btn);
        streamBtn = (ImageView) findViewById(IdRes.stream_btn);
        soundBtn = (ImageView) findViewById(IdRes.sound_btn);
        splitBtn = (ImageView) findViewById(IdRes.split_btn);
        favoriteBtn = (ImageView) findViewById(IdRes.favorite_btn);
        recordBtn = findViewById(IdRes.menu_h_record);
        cameraBtn = findViewById(IdRes.menu_h_camera);
        talkBtn = findViewById(IdRes.menu_h_talk);
        ptzBtn = findViewById(IdRes.ptz_btn);
        fisheyeBtn = findViewById(IdRes.fisheye_btn);
        rainbrushBtn = findViewById(IdRes.raninbrush_btn);
        pirBtn = findViewById(IdRes.pir_btn);
        //回放入口判断
        playbackBtn = findViewById(IdRes.home_menu_playback);
        playbackBtn.setOnClickListener(this);
        // In tablet mode the playback entry replaces the title image. On phones the playback
        // button is hidden, and the title image keeps its layout visibility.
        if (ProviderHub.getAppProvider().isTabletMode()) {
            titleLeftImage.setVisibility(View.GONE);
            playbackBtn.setVisibility(View.VISIBLE);
        } else {
            playbackBtn.setVisibility(View.GONE);
        }

        // Each check is a case-sensitive substring test on the ability string. For example,
        // "PTZ,Wiper" shows the PTZ and rain brush buttons and hides fisheye and PIR. A null
        // ability string would throw here.
        if (streamType.contains("FishEye")) {
            fisheyeBtn.setVisibility(View.VISIBLE);
        } else {
            fisheyeBtn.setVisibility(View.GONE);
        }
        if (streamType.contains("Wiper")) {
            rainbrushBtn.setVisibility(View.VISIBLE);
        } else {
            rainbrushBtn.setVisibility(View.GONE);
        }
        if (streamType.contains("LightSound")) {
            pirBtn.setVisibility(View.VISIBLE);
        } else {
            pirBtn.setVisibility(View.GONE);
        }
        if (streamType.contains("PTZ")) {
            ptzBtn.setVisibility(View.VISIBLE);
        } else {
            ptzBtn.setVisibility(View.GONE);
        }

        titleLeftImage.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        splitBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        ptzBtn.setOnClickListener(this);
        fisheyeBtn.setOnClickListener(this);
        rainbrushBtn.setOnClickListener(this);
        pirBtn.setOnClickListener(this);

        // The siren menu has two states: sirenImg is shown when idle, and siren_count_txt is shown
        // while a countdown runs. The countdown methods switch between them.
        sirenMenu = findViewById(IdRes.menu_siren);
        sirenMenu.setOnClickListener(this);
        sirenImg = findViewById(IdRes.siren_img);
        siren_count_txt = findViewById(IdRes.siren_count_txt);


        menuLightBtn = findViewById(IdRes.menu_light);
        menuLightBtn.setOnClickListener(this);

        normalRightMenu = findViewById(IdRes.normal_right_menu);
        // Called after context is stored, because the rudder sizing reads the display metrics from
        // it.
        initPtzViews();

        talkBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Push device types ignore the long press and leave it unconsumed, so the click
                // (channel talk) fires on release. Other devices consume it, so no click follows.
                if(presenter.getDeviceType()!= PlayHelper.PlayDeviceType.common_push
                        &&presenter.getDeviceType()!= PlayHelper.PlayDeviceType.alarmbox_push){
                    CommonHelper.longClickVibrator(context);
                    presenter.startDeviceTalk();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Each split tap moves the presenter to its next split mode, then redraws the icon from the
     * mode the presenter now reports and hides the header bar.
     */
    private void initPresenterState() {
        presenter.setSplitMode(presenter.getNextSplitMode());
        setSplitIcon(presenter.getCurrentSplitMode());
        presenter.showHeaderBar(false);
    }

    public void setFisheyeSelected(boolean isSelected){
        fisheyeBtn.setSelected(isSelected);
    }
    public void setPtzSelected(boolean isSelected){
        ptzBtn.setSelected(isSelected);
    }
    public void setPlaySelected(boolean isSelected){
        playBtn.setSelected(isSelected);
    }
    public void setRecordSelected(boolean isSelected){
        recordBtn.setSelected(isSelected);
    }
    public View getStreamBtn() {
        return streamBtn;
    }

    /**
     * Returns a new two-element array of the stream button's x and y on the screen, filled by
     * getLocationOnScreen.
     */
    public int[] getStreamBtnLoction(){
        int[] loc = new int[2];
        streamBtn.getLocationOnScreen(loc);
        return loc;
    }

    /**
     * Keeps the selection state and the audio on/off drawable in step; true shows the audio-on
     * icon.
     */
    public void setSoundSelected(boolean isSelected){
        soundBtn.setSelected(isSelected);
        int resId = isSelected? DrawableRes.horizontal_livepreview_window_audioon_n:
                DrawableRes.horizontal_livepreview_window_audiooff_n;
        soundBtn.setImageResource(resId);
    }
    /**
     * The single click handler for every button registered with this. Anything that reaches the
     * presenter needs setPresenter to have been called first.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.play_btn) {
            presenter.toggleCurrentPlay();
        }else if (id == IdRes.title_left_image) {
            presenter.showToolbar();

        }else if(id == IdRes.stream_btn){
            // Stream switching is ignored unless something is playing.
            if(!presenter.isPlaying()){
                return;
            }
            // Picks the opposite of the current stream type (sub becomes main, anything else
            // becomes sub) and hands it to setTalkChannel. The icon is then redrawn from the type
            // the presenter reports after the call.
            int streamType = presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType?StreamTypeDispatcher.mainStreamType:StreamTypeDispatcher.subStreamType;
            presenter.setTalkChannel(streamType);
            setStreamIcon(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        }else if(id == IdRes.sound_btn){
            refreshSound();
        }else if(id == IdRes.split_btn){
            initPresenterState();
        }else if(id == IdRes.favorite_btn){
            presenter.favoriteCurrentChannel();
        }else if(id == IdRes.home_menu_playback){
            presenter.goPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
        }else if(IdRes.menu_h_record == id){
            presenter.toggleRecord(PlayConstants.noWindow);
        }else if(IdRes.menu_h_camera == id){
            presenter.startAutoSnapshot(PlayConstants.noWindow);
        }else if(IdRes.menu_h_talk == id){
            presenter.startChannelTalk();
        }else if(IdRes.ptz_btn == id){
            presenter.togglePtzControl();
        }else if(IdRes.fisheye_btn == id){
            // Restores the default view before the fisheye toggle. For example, if the window is
            // already in fisheye mode, false is passed and fisheye is turned off.
            PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
            presenter.toggleFishEyeMode(PlayConstants.noWindow,presenter.getWindowMode()!= PlayHelper.WindowMode.fisheye);//依前窗口模式取反
        }else if(IdRes.raninbrush_btn == id){
            // The button's own selected state chooses the action: unselected opens the rain brush
            // view; selected posts restoreDefaultViewAction instead. This handler never changes
            // the selection itself.
            if(!view.isSelected()){
                presenter.openRainBrushView();
            }else{
                PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
            }
        }else if(IdRes.pir_btn == id){
            if(!view.isSelected()){
                presenter.loadChannelConfig();
            }else{
                PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
            }
        }else if(IdRes.menu_siren == id){
            // The flag is taken from sirenImg visibility. startCountdown hides that image while
            // counting, so a tap during a countdown passes false, and a tap when idle passes true.
            boolean isSirenOpen = sirenImg.getVisibility()==View.VISIBLE;
            presenter.handleStreamSwitch(1,isSirenOpen);
        }else if(IdRes.menu_light == id){
            // Passes the inverse of the light button's selection. The button is not re-selected
            // here; setLightSelected updates it later.
            boolean isLightOpen = !menuLightBtn.isSelected();
            presenter.changeWindowStreamType(0,isLightOpen);
        }else if(IdRes.menu_hor_ptz_zoom == id
                || IdRes.menu_hor_ptz_aperture == id
                || IdRes.menu_hor_ptz_locate == id){
            // The three PTZ child buttons share one event, which differs only by integer_param:
            // zoom 1, aperture 3, locate 17.
            Bundle bundle = new Bundle();
            String eventAction = PlayerEvent.addPreviewChildControlAction;
            if(IdRes.menu_hor_ptz_zoom == id){
                bundle.putInt("integer_param", 1);
            }else if(IdRes.menu_hor_ptz_aperture == id){
                bundle.putInt("integer_param", 3);
            }else if(IdRes.menu_hor_ptz_locate == id){
                bundle.putInt("integer_param", 17);
                // Only locate checks support; when unsupported it returns before posting, so no
                // child control opens.
                if(presenter.isFunctionUnsupported(PlayConstants.noWindow,true)){
                    return;
                }
            }
            PlayHelper.postEventWithBundle(eventAction, bundle);
        }
    }
    /**
     * In tablet mode, hiding this bar (GONE) posts removeControlViewAction; nothing is posted for
     * INVISIBLE or on phones.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == View.GONE){
            if(ProviderHub.getAppProvider().isTabletMode()){
                PlayHelper.postEvent(PlayerEvent.removeControlViewAction);
            }
        }
    }

    /**
     * context must be set before initBottomViews, because initPtzViews reads display metrics from
     * it.
     */
    private void init(Context context) {
        this.context=context;
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_bottom_control_land, this);
        initBottomViews();
    }


    /**
     * Also redraws the stream icon from the presenter's current stream type, so presenter must
     * already be set.
     */
    public void setFavoriteAndSplitSelected(boolean isSelected){
        //收藏和三分屏同时点或者同时取消
        setStreamIcon(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        favoriteBtn.setSelected(isSelected);
        splitBtn.setSelected(isSelected);

    }

    /////////////对外开放接口 /////////
    public void disablePlayControls(){
        // Greys out (alpha 0.5) and disables the play, split, favorite and playback buttons; the
        // sound, stream, record and other buttons stay active.
        playBtn.setEnabled(false);
        playBtn.setAlpha(0.5f);
        splitBtn.setEnabled(false);
        splitBtn.setAlpha(0.5f);
        favoriteBtn.setEnabled(false);
        favoriteBtn.setAlpha(0.5f);
        playbackBtn.setEnabled(false);
        playbackBtn.setAlpha(0.5f);
    }
    /**
     * Returns to normal mode and clears the split, favorite, PTZ and PIR selections. Rain brush,
     * fisheye, record and talk keep their selection.
     */
    public void resetControls(){
        setMode(Mode.normal);
        setStreamIcon(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        splitBtn.setSelected(false);
        favoriteBtn.setSelected(false);
        setPtzSelected(false);
        pirBtn.setSelected(false);
    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Toggles audio for the no-window target, then sets the sound button from
     * isCurrentWindowPaused, not from an audio state.
     */
    private void refreshSound(){
        presenter.toggleAudio(PlayConstants.noWindow);
        setSoundSelected(presenter.isCurrentWindowPaused());
    }




    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * countdownN becomes -1 and the siren image replaces the count text.
     */
    public void resetCountdown(Handler handler){
        countdownN=-1;
        siren_count_txt.setText("");
        siren_count_txt.setVisibility(View.GONE);

        sirenImg.setVisibility(View.VISIBLE);

        // A null token removes every pending callback and message on this handler, not just the
        // countdown messages, so pass a handler that only this countdown uses.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Only four, sixteen and nine have icons; any other split mode leaves the current icon
     * unchanged.
     */
    public void setSplitIcon(PlayHelper.SpliteMode spliteMode){
        switch (spliteMode){
            case four:
                splitBtn.setImageResource(DrawableRes.livepreview_window_foursplit_hor);
                break;
            case sixteen:
                splitBtn.setImageResource(DrawableRes.livepreview_window_sixteensplit_hor);
                break;
            case nine:
                splitBtn.setImageResource(DrawableRes.livepreview_window_ninesplit_hor);
                break;
        }
    }
    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Every call first resets to the same baseline (right menu and PTZ panel GONE, bottom
     * container VISIBLE), so only the chosen mode's panel ends up shown.
     */
    public void setMode(Mode mode) {
        currentMode = mode;
        normalRightMenu.setVisibility(View.GONE);
        ptzLayout.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);
        switch (mode) {
            case ptz:
                ptzLayout.setVisibility(View.VISIBLE);
                showWithoutAnimation();
                break;
            case normal:
                normalRightMenu.setVisibility(View.VISIBLE);
                showWithoutAnimation();
                break;
            case pir:
            case rainbrush:
                // INVISIBLE keeps the container's layout space. cancelAutoHide stops the bar from
                // disappearing, and toggleVisibility refuses to toggle in these modes.
                bottomContainer.setVisibility(INVISIBLE);
                normalRightMenu.setVisibility(View.VISIBLE);
                cancelAutoHide();
                break;
        }
    }

    public void setRainSelected(boolean selected) {
    }

    /**
     * true shows the clear icon and false the smooth icon; callers pass whether the current stream
     * is the sub stream.
     */
    public void setStreamIcon(boolean isClear) {
        int resId = isClear?DrawableRes.horizontal_livepreview_window_clear_n:DrawableRes.horizontal_livepreview_window_smooth_n;
        streamBtn.setImageResource(resId);
    }

    public void setTalkSelected(boolean selected) {
        talkBtn.setSelected(selected);
    }

    /**
     * In pir and rainbrush modes taps on the preview cannot show or hide the bar; it stays as
     * setMode left it until the mode changes.
     */
    @Override
    public void toggleVisibility() {
        if (currentMode == Mode.pir || currentMode == Mode.rainbrush) {
            return;
        }
        super.toggleVisibility();
    }

    /**
     * Seconds left on the siren countdown; -1 after a reset.
     */
    private int countdownN;
    /**
     * For example, startCountdown(5) shows "5S", hides the siren image and schedules message 3001
     * in 1000 ms. Zero or a negative time resets instead.
     */
    public void startCountdown(int time, Handler handler) {
        countdownN = time;
        if (countdownN > 0) {
            siren_count_txt.setVisibility(View.VISIBLE);
            siren_count_txt.setText(countdownN + "S");
            sirenImg.setVisibility(View.GONE);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        } else {
            resetCountdown(handler);
        }
    }

    /**
     * Only the light flag is used; type does not affect the button.
     */
    public void setLightSelected(String type, boolean light) {
        menuLightBtn.setSelected(light);
    }

    /**
     * Trace from 2: the first tick gives 1, which is above 0, so it shows "1S" and re-arms 3001.
     * The next tick gives 0, so it schedules 3002 in 1000 ms and leaves the text at "1S".
     */
    public void tickCountdown(Handler handler) {
        countdownN--;
        if (countdownN <= 0) {
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000);
        } else {
            startCountdown(countdownN, handler);//刷新倒计时
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        }

    }
    /**
     * Siren and light controls replace the PTZ, fisheye, rain brush and PIR buttons while visible.
     * Showing them also resets the countdown, which clears every message on the handler.
     */
    public void setSirenVisible(boolean visible, Handler handler){
        if(visible){
            sirenMenu.setVisibility(View.VISIBLE);
            sirenMenu.setSelected(false);

            menuLightBtn.setVisibility(View.VISIBLE);

            resetCountdown(handler);

            ptzBtn.setVisibility(View.GONE);

            fisheyeBtn.setVisibility(View.GONE);
            rainbrushBtn.setVisibility(View.GONE);
            pirBtn.setVisibility(View.GONE);
        }else{
            sirenMenu.setVisibility(View.GONE);
            menuLightBtn.setVisibility(View.GONE);


            // Hiding the siren restores the four buttons by the same ability-string rules used in
            // initBottomViews.
            ptzBtn.setVisibility(streamType.contains("PTZ") ? View.VISIBLE : View.GONE);
            fisheyeBtn.setVisibility(streamType.contains("FishEye") ? View.VISIBLE : View.GONE);
            rainbrushBtn.setVisibility(streamType.contains("Wiper") ? View.VISIBLE : View.GONE);
            pirBtn.setVisibility(streamType.contains("LightSound") ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Despite the parameter name, true dims (alpha 0.5) and disables the siren and light controls,
     * and false restores full alpha and enables them.
     */
    public void setMenuEnabled(boolean disable) {
        if(disable){
            sirenMenu.setAlpha(0.5f);
            sirenMenu.setEnabled(false);

            menuLightBtn.setAlpha(0.5f);
            menuLightBtn.setEnabled(false);
        }else{
            sirenMenu.setAlpha(1f);
            sirenMenu.setEnabled(true);

            menuLightBtn.setAlpha(1f);
            menuLightBtn.setEnabled(true);
        }
    }

}
