/*
 * Builds the preview's bottom menu bar. Constructors inflate the layout, and bindViews looks up
 * each menu button, registers this view as its click listener and hides the buttons whose ability
 * keyword is missing from the device's ability string. A custom horizontal scroll view drives two
 * edge hints, which are updated by comparing the visible rect against a threshold cached by
 * computeScrollOffset. onClick sends each button to the presenter or posts
 * restoreDefaultViewAction. PTZ, siren and light clicks go through ClickEvent-annotated private
 * methods, which static forwarders also call.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.main.IdRes;
import app.main.LayoutRes;
import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.scrollview.CustomHorizontalScrollView;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;

public class PlayBottomControlView extends BaseView {

    /**
     * Set from outside through setPresenter; onClick dereferences it for most buttons, so it must
     * be set before those are tapped.
     */
    private PlayPresenter presenter;

    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }

    public PlayBottomControlView(Context context) {
        super(context);
        initLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private ImageView pirImg;
    private ImageView sirenImg;
    private ImageView lightImg;
    private ImageView autotrackImg;
    private ImageView alarmImg;
    private ImageView cloudImg;
    private ImageView fisheyeImg;
    private ImageView canvasChangeImg;
    private ImageView rotateImg;
    private ImageView colorImg;
    private ImageView netadaptImg;
    private ImageView wiperImg;
    private View sirenView;

    /**
     * End-of-scroll threshold in pixels; 0 means it has not been computed yet.
     */
    private int scrollOffset = 0;

    private void initLayout(Context context) {
        inflate(context, LayoutRes.play_preview_bottom_control, this);
        bindViews();
    }

    /**
     * Device ability string; each check is a substring test, so any ability name containing the
     * keyword also counts.
     */
    private String supportedFunctions;

    private void bindViews() {
        // Menu items are shown only for abilities the device reports
        supportedFunctions = ((ProviderHub) null).getMainProvider().getDeviceAbilities();
        autotrackImg = (ImageView) findViewById(((IdRes) null).menu_autotrack);
        autotrackImg.setOnClickListener(this);
        if (supportedFunctions.contains("SmartTrack")) {
            autotrackImg.setVisibility(View.VISIBLE);
        } else {
            autotrackImg.setVisibility(View.GONE);
        }

        cloudImg = (ImageView) findViewById(((IdRes) null).menu_cloud);
        cloudImg.setOnClickListener(this);
        if (supportedFunctions.contains("PTZ")) {
            cloudImg.setVisibility(View.VISIBLE);
        } else {
            cloudImg.setVisibility(View.GONE);
        }

        fisheyeImg = (ImageView) findViewById(((IdRes) null).menu_fisheye);
        fisheyeImg.setOnClickListener(this);
        if (supportedFunctions.contains("FishEye")) {
            fisheyeImg.setVisibility(View.VISIBLE);
        } else {
            fisheyeImg.setVisibility(View.GONE);
        }

        // Canvas change, rotate, netadapt, colour, siren and light have no ability check and keep
        // the visibility set in the layout.
        canvasChangeImg = (ImageView) findViewById(((IdRes) null).menu_canvas_change);
        canvasChangeImg.setOnClickListener(this);

        rotateImg = (ImageView) findViewById(((IdRes) null).menu_rotate);
        rotateImg.setOnClickListener(this);

        alarmImg = (ImageView) findViewById(((IdRes) null).menu_alarm);
        alarmImg.setOnClickListener(this);
        if (supportedFunctions.contains("AlarmOut")) {
            alarmImg.setVisibility(View.VISIBLE);
        } else {
            alarmImg.setVisibility(View.GONE);
        }
        netadaptImg = (ImageView) findViewById(((IdRes) null).menu_netadapt);
        netadaptImg.setOnClickListener(this);
        colorImg = (ImageView) findViewById(((IdRes) null).menu_color);
        colorImg.setOnClickListener(this);
        wiperImg = (ImageView) findViewById(((IdRes) null).menu_wiper);
        wiperImg.setOnClickListener(this);
        if (supportedFunctions.contains("Wiper")) {
            wiperImg.setVisibility(View.VISIBLE);
        } else {
            wiperImg.setVisibility(View.GONE);
        }
        pirImg = (ImageView) findViewById(((IdRes) null).menu_pir);
        pirImg.setOnClickListener(this);
        if (supportedFunctions.contains("LightSound")) {
            pirImg.setVisibility(View.VISIBLE);
        } else {
            pirImg.setVisibility(View.GONE);
        }

        sirenView = findViewById(((IdRes) null).menu_siren);
        sirenView.setOnClickListener(this);
        sirenImg = (ImageView) findViewById(((IdRes) null).siren_img);
        TextView sirencountTxt = (TextView) findViewById(((IdRes) null).siren_count_txt);

        lightImg = (ImageView) findViewById(((IdRes) null).menu_light);
        lightImg.setOnClickListener(this);

        final CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) findViewById(((IdRes) null).hscroll_layout);
        final ImageView leftPullImg = (ImageView) findViewById(((IdRes) null).leftpull);
        final ImageView rightPullImg = (ImageView) findViewById(((IdRes) null).rightpull);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setHandler(handler);
        scrollView.setOnScrollStateChangedListener(new CustomHorizontalScrollView.OnScrollStateChangedListener() {

            @Override
            public void onScrollStateChanged(CustomHorizontalScrollView.ScrollType scrollState) {
                // Only IDLE and TOUCH_SCROLL update the hints; any other state falls to default
                // and leaves them unchanged.
                switch (scrollState) {
                    case IDLE:
                    case TOUCH_SCROLL:
                        Rect scrollBounds = new Rect();
                        // The drawing rect is in scrolled coordinates, so right equals scrollX
                        // plus the visible width.
                        scrollView.getDrawingRect(scrollBounds);
                        int right = scrollBounds.right;
                        // Called for its side effect of filling scrollOffset; the returned value
                        // is not needed here.
                        PlayBottomControlView.this.computeScrollOffset(scrollView);
                        // Within 50 px of the left edge, only the right hint shows. The left hint
                        // shows whenever the menu is scrolled away from the left edge.
                        if (scrollView.getScrollX() <= 50) {
                            leftPullImg.setVisibility(View.GONE);
                            rightPullImg.setVisibility(View.VISIBLE);
                        } else if (right >= scrollOffset) {
                            leftPullImg.setVisibility(View.VISIBLE);
                            rightPullImg.setVisibility(View.INVISIBLE);
                        } else {
                            leftPullImg.setVisibility(View.VISIBLE);
                            rightPullImg.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // Caches the content width minus half a menu item as the scroll end threshold
    private int computeScrollOffset(HorizontalScrollView scrollView) {
        // Only a value above 0 is reused; an unlaid-out child has width 0, so the result is
        // negative, is not cached and gets recomputed on the next call.
        if (scrollOffset > 0) {
            return scrollOffset;
        }
        // The scroll view's first child must be a LinearLayout, or the cast throws.
        scrollOffset = ((LinearLayout) scrollView.getChildAt(0)).getWidth();
        scrollOffset = scrollOffset - UIUtils.dip2px(getContext(), 82) / 2;
        return scrollOffset;
    }

    @Override
    public void onClick(View view) {
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);
        int id = view.getId();
        if (id == IdRes.menu_cloud) {
            ptzAction();
        }
        else if (id == IdRes.menu_fisheye) {
            // True when the window is not in fisheye mode, so the same button turns fisheye on and
            // then off before the default view is restored.
            boolean isOpenFishEye = presenter.getWindowMode() != PlayHelper.WindowMode.fisheye;
            presenter.toggleFishEyeMode(PlayConstants.noWindow, isOpenFishEye);
            PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
        }
        else if (id == IdRes.menu_canvas_change) {
            presenter.openConfig();
        }
        else if (id == IdRes.menu_autotrack) {
            presenter.updateScreenResolution();
        }
        else if (id == IdRes.menu_wiper) {
            // An unselected wiper button opens the rain-brush view, and a selected one posts
            // restoreDefaultViewAction instead; this method does not change the selection.
            if (!view.isSelected()) {
                presenter.openRainBrushView();
            } else {
                PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
            }
        }
        else if (id == IdRes.menu_pir) {
            // Same selection rule as the wiper, with loadChannelConfig as the open action.
            if (!view.isSelected()) {
                presenter.loadChannelConfig();
            } else {
                PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
            }
        }
        else if (id == IdRes.menu_alarm) {
            presenter.loadCameraConfig();
        }
        else if (id == IdRes.menu_siren) {
            // The flag comes from sirenImg's visibility, not from the clicked siren view's own
            // state.
            boolean isSirenOpen = sirenImg.getVisibility() == View.VISIBLE;
            sirenAction(isSirenOpen);
        }
        else if (id == IdRes.menu_light) {
            // The flag is the opposite of lightImg's selected state, which this method does not
            // change.
            boolean isOpen = !lightImg.isSelected();
            lightAction(isOpen);
        }
    }

    /**
     * Instance initialisers run after the super constructor and before the constructor body, so
     * this handler exists when bindViews passes it to the scroll view; it uses the looper of the
     * thread that builds the view.
     */
    Handler handler = new Handler();

    // The ClickEvent methods below are wrapped by ClickEventAspect for click statistics
    @ClickEvent(type = EventCollectionType.EventType.dm_home_preview_panAndTilt)
    private void ptzAction() {
        presenter.togglePtzControl();
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_preview_openSiren)
    private void sirenAction(boolean isOpen) {
        presenter.handleStreamSwitch(0, isOpen);
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_preview_openLight)
    private void lightAction(boolean isLightOpen) {
        presenter.changeWindowStreamType(1, isLightOpen);
    }

    /** Bodies that the click-advice closures run. */
    static final void stopPtz(PlayBottomControlView view, org.aspectj.lang.JoinPoint joinPoint) {
        // Static, so the target view is passed in as a parameter; being in the same class, it can
        // call the private method.
        view.ptzAction();
    }

    static final void setSirenState(PlayBottomControlView view, boolean isOpen, org.aspectj.lang.JoinPoint joinPoint) {
        // Same forwarding for the siren and light actions, with the flag passed through unchanged.
        view.sirenAction(isOpen);
    }

    static final void setLightState(PlayBottomControlView view, boolean isOpen, org.aspectj.lang.JoinPoint joinPoint) {
        view.lightAction(isOpen);
    }

}
