/*
 * Builds a custom view that inflates one layout holding six control panels for a camera preview
 * and wires each button either to the PlayPresenter or to PlayHelper events. setCenterMode shows
 * one panel at a time. Inside the config panel, onClick keeps a single body tab selected and shows
 * its matching sub-layout. Every listener reads the presenter field, so setPresenter must run
 * after construction and before any tap. The playback, capture and record taps go through
 * ClickEventAspect using join points prepared in the static initializer, and each PTZ arrow makes
 * one ptzControl call on press and another on release.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;
import com.mm.android.playmodule.views.wheel.WheelPicker;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.player.event.PlayerEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseView and serves as its own click listener for the main buttons and the four config
 * body tabs, with onClick dispatching by view id.
 */
public class PlayCenterControlView extends BaseView implements View.OnClickListener {

    // Join points of the click-event aspect woven into the annotated actions
    private static JoinPoint.StaticPart playbackStaticPart;
    private static JoinPoint.StaticPart captureStaticPart;
    private static JoinPoint.StaticPart recordStaticPart;

    /**
     * Assigned only through setPresenter and null until then. Every listener and setMemoryOpen
     * dereference it, so a tap or call before setPresenter throws NullPointerException.
     */
    private PlayPresenter presenter;

    private View ptzUpButton;
    private View ptzDownButton;
    private View ptzLeftButton;
    private View ptzRightButton;

    private View ptzContainer;
    private View mainContainer;
    private View flashlightContainer;
    private View configContainer;
    private View rainbrushContainer;
    private View smoothLayout, adaptiveLayout, flipLayout, imageAdjustLayout;
    private View smoothBody, adaptiveBody, flipBody, imageAdjustBody;
    private View pirContainer;
    /**
     * The config body tab currently marked selected. It is null until the first tab is chosen, and
     * onClick compares it by reference so a second tap on the same tab does nothing.
     */
    private View selectedBodyView;

    /**
     * Supplies the seconds value for the three rain-brush buttons and holds the labels 0s to 255s.
     */
    private HorizontalselectedView timeSelectView;

    private ImageView memorySwitchButton;
    private ImageView playbackButton;
    private ImageView recordButton;
    private ImageView captureButton;
    private ImageView talkButton;
    private ImageView soundButton;
    private ImageView lightButton;
    private ImageView focusButton;
    private ImageView zoomButton;
    private ImageView brightnessButton;
    private ImageView contrastButton;
    private ImageView saturationButton;
    private ImageView hueButton;

    /**
     * Kept for the vibration triggered by a long press on the talk button.
     */
    private Context context;

    /**
     * All three constructors end in initLayout, so the child views and listeners exist whichever
     * constructor the inflater or calling code uses.
     */
    public PlayCenterControlView(Context context) {
        super(context);
        initLayout(context);
    }

    public PlayCenterControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PlayCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        // Inflating with attachToRoot true puts the layout's children directly under this view,
        // which is why the init methods can find them with findViewById on this.
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_center_control, this, true);
        initViews();
    }

    private void initViews() {
        initMainView();
        initPtzView();
        initFlashlightView();
        initConfigContainer();
        initRainbrushView();
        initPirView();
    }

    /**
     * Both pir buttons call changeWindowStreamType with true, passing 0 for the light button and 1
     * for the sound button.
     */
    private void initPirView() {
        pirContainer = findViewById(IdRes.center_pir_container);
        lightButton = pirContainer.findViewById(IdRes.livepreview_light);
        soundButton = pirContainer.findViewById(IdRes.livepreview_sound);

        lightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeWindowStreamType(0, true);
            }
        });

        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeWindowStreamType(1, true);
            }
        });
    }

    private void initMainView() {
        mainContainer = findViewById(IdRes.center_main_container);

        // The playback button is searched on the whole view, while the other main buttons are
        // searched inside mainContainer.
        playbackButton = (ImageView) findViewById(IdRes.home_menu_playback);
        playbackButton.setOnClickListener(this);
        memorySwitchButton = (ImageView) mainContainer.findViewById(IdRes.home_memory_switch);
        memorySwitchButton.setOnClickListener(this);
        recordButton = (ImageView) mainContainer.findViewById(IdRes.home_menu_record);
        recordButton.setOnClickListener(this);
        captureButton = (ImageView) mainContainer.findViewById(IdRes.home_menu_capture);
        captureButton.setOnClickListener(this);
        talkButton = (ImageView) mainContainer.findViewById(IdRes.menu_talk);
        talkButton.setOnClickListener(this);

        talkButton = (ImageView) findViewById(IdRes.menu_talk);
        talkButton.setOnClickListener(this);
        // A short tap goes to onClick and starts channel talk; the long press below vibrates and
        // starts device talk instead.
        talkButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press is ignored for the two push device types. For other devices the long
                // press is consumed, so no click is delivered on release.
                if (presenter.getDeviceType() != PlayHelper.PlayDeviceType.common_push
                        && presenter.getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push) {
                    CommonHelper.longClickVibrator(context);
                    presenter.startDeviceTalk();
                    return true;
                }
                return false;
            }
        });
    }

    private void initPtzView() {
        ptzContainer = findViewById(IdRes.center_ptz_container);
        View ptzView = ptzContainer.findViewById(IdRes.ptz_view_id);

        // The wheel is built over ptzView, and the confirm button sends the wheel's current item
        // index, cast to a byte, as the third ptzCommand argument.
        final WheelPicker wheel = new WheelPicker(getContext(), ptzView);
        View ok = ptzView.findViewById(IdRes.conform);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.ptzCommand(10, (byte) 0, (byte) wheel.getCurrentItem());
            }
        });
        ptzUpButton = (ImageView) ptzContainer.findViewById(IdRes.ptz_up);
        ptzDownButton = (ImageView) ptzContainer.findViewById(IdRes.ptz_down);
        ptzLeftButton = (ImageView) ptzContainer.findViewById(IdRes.ptz_left);
        ptzRightButton = (ImageView) ptzContainer.findViewById(IdRes.ptz_right);
        // Each arrow gets its own PtzTouchListener instance, which tells the direction from the
        // touched view's id.
        ptzUpButton.setOnTouchListener(new PtzTouchListener());
        ptzDownButton.setOnTouchListener(new PtzTouchListener());
        ptzLeftButton.setOnTouchListener(new PtzTouchListener());
        ptzRightButton.setOnTouchListener(new PtzTouchListener());

        // Posts addPtzControlViewAction with integer_param 1 and, unlike the aperture and PTZ
        // buttons, makes no isFunctionUnsupported check first.
        Button model_ptz_zoom = (Button) ptzContainer.findViewById(IdRes.cloud_ptz_zoom);
        model_ptz_zoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayHelper.postEventWithBundle(PlayerEvent.addPtzControlViewAction, bundle);
            }
        });
        Button model_ptz_aperture = (Button) ptzContainer.findViewById(IdRes.cloud_ptz_aperture);
        model_ptz_aperture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the presenter reports the function unsupported for noWindow, the click ends
                // here and no event is posted.
                if (presenter.isFunctionUnsupported(PlayConstants.noWindow, true))
                    return;

                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 3);
                PlayHelper.postEventWithBundle(PlayerEvent.addPtzControlViewAction, bundle);
            }
        });

        // Shown only by the PTZ button in portrait mode and hidden by the back button; it is final
        // so both listeners can capture it.
        final View ptzLayout = ptzContainer.findViewById(IdRes.ptz_layout);
        View backButton = ptzContainer.findViewById(IdRes.back_cloud);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ptzLayout.setVisibility(GONE);
            }
        });

        Button model_ptz = (Button) ptzContainer.findViewById(IdRes.cloud_ptz_ptz);
        model_ptz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.isFunctionUnsupported(PlayConstants.noWindow, true))
                    return;

                // Any open control view is removed first; in landscape nothing more happens after
                // that.
                PlayHelper.postEvent(PlayerEvent.removeControlViewAction);
                if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    ptzLayout.setVisibility(VISIBLE);
                }
            }
        });
    }

    private void initFlashlightView() {
        flashlightContainer = findViewById(IdRes.center_flashlight_container);
    }

    private void initConfigContainer() {
        configContainer = findViewById(IdRes.center_config_container);

        // These helpers search inside configContainer, so the assignment above must come before
        // them.
        initImageAdjustControls();
        initFlipControls();
        initAdaptiveControls();
        initSmoothControls();

    }

    private void initRainbrushView() {
        rainbrushContainer = findViewById(IdRes.center_rainbrush_container);

        ImageView start = (ImageView) rainbrushContainer.findViewById(IdRes.rainbrush_start);
        ImageView stop = (ImageView) rainbrushContainer.findViewById(IdRes.rainbrush_stop);
        ImageView once = (ImageView) rainbrushContainer.findViewById(IdRes.rainbrush_once);
        timeSelectView = rainbrushContainer.findViewById(IdRes.horizontal_time_select);
        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the selected label by removing its s, so "12s" becomes 12; with nothing
                // selected the time stays 0. The three rain-brush buttons differ only in the first
                // loadCameraConfig argument.
                int time = 0;
                if (!TextUtils.isEmpty(timeSelectView.getSelectedString())) {
                    time = Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
                }
                presenter.loadCameraConfig(429, time);
            }
        });

        stop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = 0;
                if (!TextUtils.isEmpty(timeSelectView.getSelectedString())) {
                    time = Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
                }
                presenter.loadCameraConfig(430, time);
            }
        });

        once.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = 0;
                if (!TextUtils.isEmpty(timeSelectView.getSelectedString())) {
                    time = Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
                }
                presenter.loadCameraConfig(428, time);
            }
        });

        // The labels run from 0s to 255s, so any parsed time lies between 0 and 255.
        List<String> timeList = new ArrayList<>();
        for (int i = 0; i < 256; i++) {
            timeList.add("" + i + "s");
        }
        timeSelectView.setData(timeList);
    }

    private void initImageAdjustControls() {
        imageAdjustLayout = configContainer.findViewById(IdRes.imageadjustment_layout);
        imageAdjustBody = configContainer.findViewById(IdRes.livepreview_body_imageadjustment);
        imageAdjustBody.setOnClickListener(this);

        brightnessButton = (ImageView) configContainer.findViewById(IdRes.color_bri);
        // All four colour buttons start with the tag 50. A click on one only posts
        // addColorControlViewAction with its own integer_param: brightness 4, contrast 5, hue 6,
        // saturation 7.
        brightnessButton.setTag(50);
        brightnessButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 4);
                PlayHelper.postEventWithBundle(PlayerEvent.addColorControlViewAction, bundle);
            }
        });

        contrastButton = (ImageView) configContainer.findViewById(IdRes.color_con);
        contrastButton.setTag(50);
        contrastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 5);
                PlayHelper.postEventWithBundle(PlayerEvent.addColorControlViewAction, bundle);
            }
        });

        saturationButton = (ImageView) configContainer.findViewById(IdRes.color_sat);
        saturationButton.setTag(50);
        saturationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 7);
                PlayHelper.postEventWithBundle(PlayerEvent.addColorControlViewAction, bundle);
            }
        });

        hueButton = (ImageView) configContainer.findViewById(IdRes.color_hue);
        hueButton.setTag(50);
        hueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 6);
                PlayHelper.postEventWithBundle(PlayerEvent.addColorControlViewAction, bundle);
            }
        });

        ImageView resetBtn = (ImageView) configContainer.findViewById(IdRes.color_resert);
        resetBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset button calls the presenter directly rather than posting an event.
                presenter.adjustVideoColor(8, true);
            }
        });
    }

    private void initFlipControls() {
        flipLayout = configContainer.findViewById(IdRes.flip_layout);
        flipBody = configContainer.findViewById(IdRes.livepreview_body_picture_flip);
        flipBody.setOnClickListener(this);

        LinearLayout mirror = (LinearLayout) configContainer.findViewById(IdRes.rotate_mirror);
        LinearLayout flip = (LinearLayout) configContainer.findViewById(IdRes.rotate_flip);
        LinearLayout rotate_clock = (LinearLayout) configContainer.findViewById(IdRes.rotate_clockwise);
        LinearLayout rotate_anti_clock = (LinearLayout) configContainer.findViewById(IdRes.rotate_anit_clockwise);
        LinearLayout rotate_reverse = (LinearLayout) configContainer.findViewById(IdRes.rotate_180);

        // Each layout sends one fixed code to setPlaybackValue: mirror 9, flip 10, clockwise 12,
        // anticlockwise 13, 180 degrees 14. No button here sends 11.
        mirror.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPlaybackValue(9);
            }
        });
        flip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPlaybackValue(10);
            }
        });
        rotate_clock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPlaybackValue(12);
            }
        });
        rotate_anti_clock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPlaybackValue(13);
            }
        });
        rotate_reverse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPlaybackValue(14);
            }
        });
    }

    private void initAdaptiveControls() {
        adaptiveLayout = configContainer.findViewById(IdRes.adaptive_layout);
        adaptiveBody = configContainer.findViewById(IdRes.livepreview_body_adaptive);
        adaptiveBody.setOnClickListener(this);

        ImageView normal = (ImageView) configContainer.findViewById(IdRes.livepreview_normal_btn);
        ImageView time = (ImageView) configContainer.findViewById(IdRes.livepreview_time_btn);
        ImageView sport = (ImageView) configContainer.findViewById(IdRes.livepreview_smooth_btn);

        // The codes do not follow the button order: the normal button sends 0, the time button
        // sends 2, and the button found by the smooth id sends 1.
        normal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.applyNetAdapt(0);
            }
        });
        time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.applyNetAdapt(2);
            }
        });
        sport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.applyNetAdapt(1);
            }
        });
    }

    private void initSmoothControls() {
        smoothLayout = configContainer.findViewById(IdRes.smooth_layout);
        smoothBody = configContainer.findViewById(IdRes.livepreview_body_smooth);
        smoothBody.setOnClickListener(this);

        zoomButton = (ImageView) configContainer.findViewById(IdRes.menu_ptz_zoom_s);
        focusButton = (ImageView) configContainer.findViewById(IdRes.menu_focus_s);

        // Zoom and focus post addPtzControlViewAction with integer_param 1 and 2. The zoom bundle
        // is identical to the one posted by the PTZ panel's zoom button.
        zoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayHelper.postEventWithBundle(PlayerEvent.addPtzControlViewAction, bundle);
            }
        });
        focusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 2);
                PlayHelper.postEventWithBundle(PlayerEvent.addPtzControlViewAction, bundle);
            }
        });
    }

    /**
     * Immediately syncs the memory switch icon and the presenter's memory state to the presenter's
     * current isLiveStreaming value.
     */
    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
        setMemoryOpen(this.presenter.isLiveStreaming());
    }

    public void setMemoryOpen(boolean isLiveStreaming) {
        // Live streaming shows the close-all icon, otherwise the memory-open icon. The flag is
        // then passed back through updateMemoryState, which needs the presenter to be set.
        int resId = isLiveStreaming ? DrawableRes.livepreview_body_closeall_n : DrawableRes.livepreview_body_memoryopen_n;
        memorySwitchButton.setImageResource(resId);
        presenter.updateMemoryState(isLiveStreaming);
    }

    public void setCenterMode(CenterMode mode) {
        // Hiding all six panels first leaves exactly one visible after the switch. A null mode
        // throws NullPointerException at the switch, after the panels are already hidden.
        flashlightContainer.setVisibility(GONE);
        ptzContainer.setVisibility(GONE);
        mainContainer.setVisibility(GONE);
        configContainer.setVisibility(GONE);
        rainbrushContainer.setVisibility(GONE);
        pirContainer.setVisibility(GONE);
        switch (mode) {
            case main:
                mainContainer.setVisibility(VISIBLE);
                break;
            case ptz:
                ptzContainer.setVisibility(VISIBLE);
                break;
            case flash:
                flashlightContainer.setVisibility(VISIBLE);
                break;
            case config:
                configContainer.setVisibility(VISIBLE);
                break;
            case rainbrush:
                rainbrushContainer.setVisibility(VISIBLE);
                break;
            case pir:
                pirContainer.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Static advice body that opens playback on the view's presenter, passing the name of
     * PlayDeviceType.preview_nav as a string.
     */
    static final void notifyPreviewNav(PlayCenterControlView view, JoinPoint joinPoint) {
        view.presenter.goPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
    }

    private static void initJoinPoints() {
        // Runs once from the static block, so the three static parts exist before any action
        // method builds a join point from them. Each signature gives the method name, its
        // declaring class, the parameter type and name where there is one, and a void return.
        // recordAction is the only method with a parameter.
        Factory factory = new Factory("PlayCenterControlView.java", PlayCenterControlView.class);
        playbackStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "playbackAction", "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView", "", "", "", "void"), 647);
        captureStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "captureAction", "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView", "", "", "", "void"), 652);
        recordStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "recordAction", "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView", "boolean", "isRecording", "", "void"), 657);
    }

    static {
        initJoinPoints();
    }

    /**
     * Static advice body that calls startAutoSnapshot on the view's presenter for noWindow.
     */
    static final void onPlaybackAdvice(PlayCenterControlView view, JoinPoint joinPoint) {
        view.presenter.startAutoSnapshot(PlayConstants.noWindow);
    }

    /**
     * Static advice body that toggles recording on the view's presenter for noWindow.
     */
    static final void onRecordAdvice(PlayCenterControlView view, boolean isRecording, JoinPoint joinPoint) {
        view.presenter.toggleRecord(PlayConstants.noWindow);
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_preview_openPlayback)
    private void playbackAction() {
        try {
            // Builds the join point for this call, packs the view and the join point into the
            // closure's argument array, and hands the linked closure to
            // ClickEventAspect.aroundClickEvent.
            JoinPoint joinPoint = Factory.makeJP(playbackStaticPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.aroundClickEvent(new PlayCenterControlSecondAdvice(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any throwable from the aspect call leaves unwrapped through rethrow.
            throw rethrow(thrown);
        }
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_preview_screenshot)
    private void captureAction() {
        try {
            JoinPoint joinPoint = Factory.makeJP(captureStaticPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.aroundClickEvent(new PlayCenterControlFirstAdvice(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_preview_recording)
    private void recordAction(boolean isLiveDevice) {
        try {
            // The boolean is boxed into both the join point arguments and the closure array, where
            // it sits between the view and the join point, giving three entries.
            JoinPoint joinPoint = Factory.makeJP(recordStaticPart, this, this, Conversions.booleanObject(isLiveDevice));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, Conversions.booleanObject(isLiveDevice), joinPoint};
            aspect.aroundClickEvent(new PlayCenterControlBoolAdvice(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (IdRes.home_menu_playback == id) {
            playbackAction();
        } else if (IdRes.home_menu_capture == id) {
            captureAction();
        } else if (IdRes.home_menu_record == id) {
            // Record passes whether the current window is live at the moment of the tap.
            recordAction(presenter.isCurrentWindowLive());
        } else if (IdRes.menu_talk == id) {
            presenter.startChannelTalk();
        } else if (IdRes.home_memory_switch == id) {
            // Rapid repeat taps on the memory switch are dropped before they reach the presenter.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            presenter.onFishEyeChanged(false, presenter.isLiveStreaming());
        } else if (IdRes.livepreview_body_smooth == id
                || IdRes.livepreview_body_picture_flip == id
                || IdRes.livepreview_body_imageadjustment == id
                || IdRes.livepreview_body_adaptive == id) {

            // Tapping the tab that is already selected is ignored, so no event is posted and the
            // layouts stay as they are.
            if (v == selectedBodyView) return;

            // Every tab except smooth first checks support for the current stream count. If the
            // result is unsupported, the method returns before any state change, so the previous
            // selection stays.
            if (IdRes.livepreview_body_smooth != id) {
                if (presenter.isFunctionUnsupported(presenter.getStreamCount(), true)) {
                    return;
                }
            }

            // Example: with smooth selected, a tap on a supported flip tab deselects smooth,
            // selects flip and stores it, posts removeControlViewAction, and leaves only
            // flipLayout visible.
            if (selectedBodyView != null) {
                selectedBodyView.setSelected(false);
            }

            v.setSelected(true);
            selectedBodyView = v;

            PlayHelper.postEvent(PlayerEvent.removeControlViewAction);

            if (IdRes.livepreview_body_smooth == id) {
                smoothLayout.setVisibility(VISIBLE);
                flipLayout.setVisibility(GONE);
                imageAdjustLayout.setVisibility(GONE);
                adaptiveLayout.setVisibility(GONE);
            } else if (IdRes.livepreview_body_picture_flip == id) {
                smoothLayout.setVisibility(GONE);
                flipLayout.setVisibility(VISIBLE);
                imageAdjustLayout.setVisibility(GONE);
                adaptiveLayout.setVisibility(GONE);
            } else if (IdRes.livepreview_body_imageadjustment == id) {
                smoothLayout.setVisibility(GONE);
                flipLayout.setVisibility(GONE);
                imageAdjustLayout.setVisibility(VISIBLE);
                adaptiveLayout.setVisibility(GONE);
            } else if (IdRes.livepreview_body_adaptive == id) {
                smoothLayout.setVisibility(GONE);
                flipLayout.setVisibility(GONE);
                imageAdjustLayout.setVisibility(GONE);
                adaptiveLayout.setVisibility(VISIBLE);
            }
        }
    }

    // Throws any throwable unchecked, as the woven advice call may throw checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at the call site, so a checked throwable passes up without wrapping. The
        // RuntimeException return type lets callers write throw rethrow(...) as a complete
        // statement.
        throw (T) thrown;
    }

    /**
     * Inner class so that it reaches the enclosing view's presenter. It maps each arrow's press
     * and release to ptzControl calls.
     */
    class PtzTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogHelper.d("PTZOPT", "enter PlayCenterControlView.PtzBtnControl.onTouch...", null);
            // Only plain down and up are handled. Cancel and all other actions fall to default and
            // send nothing, yet the touch is still consumed.
            final int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_UP:
                    // Release always sends the unknow type with 1 and false, whichever arrow was
                    // held.
                    PTZDispatcher.PtzOperationType type = PTZDispatcher.PtzOperationType.unknow;
                    if (type == PTZDispatcher.PtzOperationType.unknow) {
                        presenter.ptzControl(type, 1, false);
                    }


                    break;
                case MotionEvent.ACTION_DOWN:
                    PTZDispatcher.PtzOperationType type2 = PTZDispatcher.PtzOperationType.unknow;
                    // An id that matches no arrow leaves type2 as unknow, which is then sent with
                    // 0.
                    int id = v.getId();
                    if (id == IdRes.ptz_down) {
                        type2 = PTZDispatcher.PtzOperationType.down;
                    } else if (id == IdRes.ptz_up) {
                        type2 = PTZDispatcher.PtzOperationType.up;
                    } else if (id == IdRes.ptz_left) {
                        type2 = PTZDispatcher.PtzOperationType.left;
                    } else if (id == IdRes.ptz_right) {
                        type2 = PTZDispatcher.PtzOperationType.right;
                    }

                    presenter.ptzControl(type2, 0, false);
                    break;
                default:
                    break;
            }
            // Returning true consumes every event, so the arrow views never get click handling.
            return true;
        }
    }

    /**
     * Selects which of the six panels setCenterMode shows; each value maps to exactly one
     * container.
     */
    public enum CenterMode {
        main, ptz, flash, config, rainbrush, pir
    }
}
