/*
 * Shows the collapsible row of extra live-preview menus (PTZ, fisheye, wiper, PIR, siren, light
 * and favorite) and turns their taps into PlayPresenter calls. Which of the PTZ, fisheye, wiper
 * and PIR menus appear is decided from a device capability string read once at bind time.
 * setSirenMode swaps between that capability-driven set and the siren and light pair. The siren
 * countdown works on a caller-supplied Handler: startSirenCountdown and tickSirenCountdown post
 * delayed messages 3001 and 3002 on it, and resetSirenCountdown clears everything queued there.
 * PTZ, siren and light taps are handed to ClickEventAspect as closures, while the static *Body
 * methods hold the presenter calls for them; setPresenter must run before any menu tap, since the
 * actions use presenter without a null check.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import app.player.event.PlayerEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import app.provider3.ProviderHub;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PlayBottomExpandView extends BaseView {
    /**
     * Static join point descriptors, one per wrapped action; they are filled once in the static
     * initializer and passed to Factory.makeJP on every tap.
     */
    private static JoinPoint.StaticPart ptzActionPoint = null;
    private static JoinPoint.StaticPart sirenActionPoint = null;
    private static JoinPoint.StaticPart lightActionPoint = null;
    private TextView expandText;
    private ExpandView expandView;
    private ImageView expandImage;
    private ImageView cloudMenu;
    private ImageView fisheyeMenu;
    private ImageView wiperMenu;
    private ImageView pirMenu;
    private View sirenMenu;
    private ImageView sirenImage;
    private TextView sirenCountText;
    private ImageView lightMenu;
    private ImageView favoriteSwitch;
    private PlayPresenter presenter;
    /**
     * Capability string from the main provider; a menu is shown when the string contains its
     * keyword, and setSirenMode reads it again when leaving siren mode.
     */
    private String deviceCapabilities;
    /**
     * Seconds left on the siren countdown; it is -1 after a reset, and the siren image is hidden
     * while it is positive.
     */
    private int sirenCountdown;

    static {
        initJoinPoints();
    }

    public PlayBottomExpandView(Context context) {
        super(context);
        // Every constructor inflates and binds, so the child views exist as soon as construction
        // returns.
        initView(context);
    }

    public PlayBottomExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayBottomExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // Builds the static join points used by the click-event aspect.
    private static void initJoinPoints() {
        Factory factory = new Factory("PlayBottomExpandView.java", PlayBottomExpandView.class);
        ptzActionPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "ptzAction", "com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView", "",
                "", "", "void"), 309);
        sirenActionPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "sirenAction", "com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView",
                "boolean", "isOpen", "", "void"), 313);
        lightActionPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "lightAction", "com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView",
                "boolean", "isOpen", "", "void"), 317);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children here, which is what lets
        // bindViews find them by id.
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_expand_control, this);
        bindViews();
    }

    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }

    private void bindViews() {
        // Fetched once per view, and later visibility decisions reuse this copy; a null string
        // would make the contains calls below throw NullPointerException.
        deviceCapabilities = ProviderHub.getMainProvider().getDeviceCapabilities();

        favoriteSwitch = (ImageView) findViewById(R.id.favorite_switch);
        favoriteSwitch.setOnClickListener(this);

        cloudMenu = (ImageView) findViewById(R.id.menu_cloud);
        cloudMenu.setOnClickListener(this);
        // contains is a substring match, so a string such as "PTZ,Wiper" shows both the cloud and
        // the wiper menus.
        if (deviceCapabilities.contains("PTZ")) {
            cloudMenu.setVisibility(View.VISIBLE);
        } else {
            cloudMenu.setVisibility(View.GONE);
        }

        fisheyeMenu = (ImageView) findViewById(R.id.menu_fisheye);
        fisheyeMenu.setOnClickListener(this);
        if (deviceCapabilities.contains("FishEye")) {
            fisheyeMenu.setVisibility(View.VISIBLE);
        } else {
            fisheyeMenu.setVisibility(View.GONE);
        }

        wiperMenu = (ImageView) findViewById(R.id.menu_wiper);
        wiperMenu.setOnClickListener(this);
        if (deviceCapabilities.contains("Wiper")) {
            wiperMenu.setVisibility(View.VISIBLE);
        } else {
            wiperMenu.setVisibility(View.GONE);
        }

        pirMenu = (ImageView) findViewById(R.id.menu_pir);
        pirMenu.setOnClickListener(this);
        if (deviceCapabilities.contains("LightSound")) {
            pirMenu.setVisibility(View.VISIBLE);
        } else {
            pirMenu.setVisibility(View.GONE);
        }

        // The siren and light menus keep their layout visibility here; only setSirenMode changes
        // it.
        sirenMenu = findViewById(R.id.menu_siren);
        sirenMenu.setOnClickListener(this);
        sirenImage = (ImageView) findViewById(R.id.siren_img);
        sirenCountText = (TextView) findViewById(R.id.siren_count_txt);

        lightMenu = (ImageView) findViewById(R.id.menu_light);
        lightMenu.setOnClickListener(this);

        expandView = (ExpandView) findViewById(R.id.expand_view);

        expandImage = (ImageView) findViewById(R.id.expand_img);
        expandText = (TextView) findViewById(R.id.expand_txt);
        expandText.setOnClickListener(this);
        expandImage.setOnClickListener(this);

        // A panel that starts collapsed is set to zero height, so it takes no space until
        // setExpanded opens it.
        if (!expandView.isExpanded()) {
            expandView.setViewHeight(expandView, 0);
        }
    }

    public void setExpanded(boolean expand) {
        // The hint text becomes INVISIBLE rather than GONE while the panel is open, so its space
        // in the row is kept; the arrow icon switches along with it.
        expandView.animateExpand(expand);
        if (expand) {
            expandText.setVisibility(View.INVISIBLE);
            expandImage.setImageDrawable(getContext().getDrawable(R.drawable.livepreview_body_more_open_n));
        } else {
            expandText.setVisibility(View.VISIBLE);
            expandImage.setImageDrawable(getContext().getDrawable(R.drawable.livepreview_body_more_close_n));
        }
    }

    public void setFisheyeSelected(boolean selected) {
        fisheyeMenu.setSelected(selected);
    }

    /**
     * Fisheye is left alone here; its selection changes only through setFisheyeSelected.
     */
    public void clearMenuSelection() {
        cloudMenu.setSelected(false);
        wiperMenu.setSelected(false);
        pirMenu.setSelected(false);
    }

    public void setCenterMode(PlayCenterControlView.CenterMode mode) {
        // Clearing first keeps at most one of the three menus selected; any mode other than ptz,
        // rainbrush and pir leaves all three cleared.
        clearMenuSelection();
        switch (mode) {
            case ptz:
                cloudMenu.setSelected(true);
                break;
            case rainbrush:
                wiperMenu.setSelected(true);
                break;
            case pir:
                pirMenu.setSelected(true);
                break;
            default:
                break;
        }
    }

    public void resetSirenCountdown(Handler handler) {
        // -1 marks that no countdown is running.
        sirenCountdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(View.GONE);
        sirenImage.setVisibility(View.VISIBLE);
        // removeCallbacksAndMessages(null) drops every pending message and runnable on this
        // handler, so any other work queued on the same handler is lost as well.
        handler.removeCallbacksAndMessages(null);
    }

    public void startSirenCountdown(int countdownSeconds, Handler handler) {
        sirenCountdown = countdownSeconds;
        // A count of zero or less resets instead of starting, so startSirenCountdown(0, h) simply
        // restores the siren image.
        if (sirenCountdown > 0) {
            sirenCountText.setVisibility(View.VISIBLE);
            // The count is shown with an S appended, so 30 gives "30S"; hiding the siren image is
            // what onClick later reads as the siren being on.
            sirenCountText.setText(sirenCountdown + "S");
            sirenImage.setVisibility(View.GONE);
            // Removing before posting keeps at most one 3001 message pending, even when this is
            // called twice within the same second.
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000L);
        } else {
            resetSirenCountdown(handler);
        }
    }

    public void tickSirenCountdown(Handler handler) {
        // Example: with 2 left, the first tick gives 1, redraws "1S" and reposts 3001; the next
        // tick gives 0 and posts 3002 one second later instead, leaving the text at "1S" until a
        // reset.
        sirenCountdown--;
        if (sirenCountdown <= 0) {
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000L);
        } else {
            // startSirenCountdown has already posted 3001; the remove and post that follow replace
            // it, so exactly one 3001 message is still pending.
            startSirenCountdown(sirenCountdown, handler);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000L);
        }
    }

    public void setLightSelected(String channel, boolean selected) {
        lightMenu.setSelected(selected);
    }

    /**
     * Siren mode swaps the menu set: siren and light replace PIR, cloud, fisheye and wiper, and
     * the countdown is reset. Leaving siren mode shows again those of the four menus that the
     * device capabilities allow.
     */
    public void setSirenMode(boolean enabled, Handler handler) {
        if (enabled) {
            sirenMenu.setVisibility(View.VISIBLE);
            sirenMenu.setSelected(false);
            lightMenu.setVisibility(View.VISIBLE);
            // The reset also clears the shared handler's queue, so a running countdown stops when
            // siren mode is entered.
            resetSirenCountdown(handler);
            pirMenu.setVisibility(View.GONE);
            cloudMenu.setVisibility(View.GONE);
            fisheyeMenu.setVisibility(View.GONE);
            wiperMenu.setVisibility(View.GONE);
        } else {
            sirenMenu.setVisibility(View.GONE);
            lightMenu.setVisibility(View.GONE);
            // These are the same substring checks as in bindViews, made against the stored
            // capability string.
            pirMenu.setVisibility(deviceCapabilities.contains("LightSound") ? View.VISIBLE : View.GONE);
            cloudMenu.setVisibility(deviceCapabilities.contains("PTZ") ? View.VISIBLE : View.GONE);
            fisheyeMenu.setVisibility(deviceCapabilities.contains("FishEye") ? View.VISIBLE : View.GONE);
            wiperMenu.setVisibility(deviceCapabilities.contains("Wiper") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passing true dims the siren and light menus to half opacity and disables them; passing false
     * restores full opacity and enables them.
     */
    public void setSirenLightEnabled(boolean disabled) {
        if (disabled) {
            sirenMenu.setAlpha(0.5f);
            sirenMenu.setEnabled(false);
            lightMenu.setAlpha(0.5f);
            lightMenu.setEnabled(false);
        } else {
            sirenMenu.setAlpha(1.0f);
            sirenMenu.setEnabled(true);
            lightMenu.setAlpha(1.0f);
            lightMenu.setEnabled(true);
        }
    }

    public void disableFavoriteSwitch() {
        // A disabled view no longer delivers clicks, so favorite taps stop reaching onClick.
        favoriteSwitch.setEnabled(false);
        favoriteSwitch.setAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);
        // Dispatch is by view id; an id without a branch falls through and nothing happens.
        int id = v.getId();
        if (id == R.id.menu_cloud) {
            ptzAction();
        } else if (id == R.id.menu_fisheye) {
            // The restore event is posted first; then fisheye is turned on when the current window
            // mode is not fisheye, and off when it is.
            PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
            presenter.toggleFishEyeMode(PlayConstants.noWindow, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        } else if (id == R.id.menu_canvas_change) {
            presenter.openConfig();
        } else if (id == R.id.menu_autotrack) {
            presenter.updateScreenResolution();
        } else if (id == R.id.menu_wiper) {
            // Selection here comes from setCenterMode: an unselected menu opens its panel, and a
            // selected one posts the restore event to close it.
            if (!v.isSelected()) {
                presenter.openRainBrushView();
            } else {
                PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
            }
        } else if (id == R.id.menu_pir) {
            if (!v.isSelected()) {
                presenter.loadChannelConfig();
            } else {
                PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
            }
        } else if (id == R.id.menu_alarm) {
            presenter.loadCameraConfig();
        } else if (id == R.id.menu_siren) {
            // The siren image is hidden while a countdown runs, so a visible image means this tap
            // asks to turn the siren on.
            boolean isOpen = sirenImage.getVisibility() == View.VISIBLE;
            sirenAction(isOpen);
        } else if (id == R.id.menu_light) {
            // The requested state is the opposite of the current selection; the selection itself
            // changes only through setLightSelected.
            boolean isOpen = !lightMenu.isSelected();
            lightAction(isOpen);
        } else if (id == R.id.expand_txt || id == R.id.expand_img) {
            boolean expand = !expandView.isExpanded();
            setExpanded(expand);
        } else if (id == R.id.favorite_switch) {
            favoriteSwitchAction();
        }
    }

    private void favoriteSwitchAction() {
        presenter.favoriteCurrentChannel();
    }

    // The action bodies run through ClickEventAspect for event statistics.
    @ClickEvent( type = EventCollectionType.EventType.dm_home_preview_panAndTilt)
    private void ptzAction() {
        try {
            // A fresh join point carrying this view is built on each tap and handed to the
            // aspect's around advice, together with the view, inside a closure.
            JoinPoint joinPoint = Factory.makeJP(ptzActionPoint, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.aroundClickEvent(new PlayBottomPtzClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @ClickEvent( type = EventCollectionType.EventType.dm_home_preview_openSiren)
    private void sirenAction(boolean isOpen) {
        try {
            JoinPoint joinPoint = Factory.makeJP(sirenActionPoint, this, this, Conversions.booleanObject(isOpen));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, Conversions.booleanObject(isOpen), joinPoint};
            aspect.aroundClickEvent(new PlayBottomSirenClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @ClickEvent( type = EventCollectionType.EventType.dm_home_preview_openLight)
    private void lightAction(boolean isOpen) {
        try {
            JoinPoint joinPoint = Factory.makeJP(lightActionPoint, this, this, Conversions.booleanObject(isOpen));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, Conversions.booleanObject(isOpen), joinPoint};
            aspect.aroundClickEvent(new PlayBottomLightClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Presenter calls for the three wrapped actions; they are static, take the view explicitly and
     * read its presenter field, so that field must be set.
     */
    static final void ptzActionBody(PlayBottomExpandView view, JoinPoint joinPoint) {
        view.presenter.togglePtzControl();
    }

    static final void sirenActionBody(PlayBottomExpandView view, boolean isOpen, JoinPoint joinPoint) {
        view.presenter.handleStreamSwitch(0, isOpen);
    }

    static final void lightActionBody(PlayBottomExpandView view, boolean isOpen, JoinPoint joinPoint) {
        view.presenter.changeWindowStreamType(1, isOpen);
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
