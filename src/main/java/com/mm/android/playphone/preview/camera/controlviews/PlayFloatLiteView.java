/*
 * Floating panel holding a preset picker: a wheel for choosing a preset index, a confirm button
 * that sends a PTZ command, and a back button that hides the panel. Each constructor builds a join
 * point from a static part created at class load and hands a closure to ClickEventAspect's around
 * advice; inflateAndSetup inflates the layout and binds the preset panel. presetContainer stays
 * null until that binding runs, so hide, setMode and togglePresetMode all need it to have
 * happened.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.R;
import app.player.event.PlayerEvent;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.wheel.WheelPicker;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PlayFloatLiteView extends BaseView implements View.OnClickListener {
    private PlayPresenter presenter;
    /**
     * Root of the preset panel. GONE hides it and VISIBLE shows it.
     */
    private View presetContainer;

    private void hidePresetPanel() {
        presetContainer.setVisibility(GONE);
    }

    private void bindPresetPanel() {
        presetContainer = findViewById(R.id.float_preset_container);
        // The back button only hides the panel; unlike onClick, it posts no refresh event.
        presetContainer.findViewById(R.id.back_cloud_hor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presetContainer.setVisibility(GONE);
            }
        });
        View wheelArea =  presetContainer.findViewById(R.id.ptz_view_id_hor);
        // The wheel wraps the area view, and the confirm button is looked up inside that area, so
        // the layout must nest conform_hor under ptz_view_id_hor.
        final WheelPicker wheel = new WheelPicker(getContext(), wheelArea);
        View confirmHor = wheelArea.findViewById(R.id.conform_hor);
        confirmHor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends command 10 with 0 and the wheel's current index narrowed to a byte. An
                // index above 127 wraps around; for example, 200 becomes -56.
                presenter.ptzCommand(10, (byte) 0, (byte) wheel.getCurrentItem() );
            }
        });
    }

    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }

    private void initPanel() {
        bindPresetPanel();
    }

    /**
     * Only preset is handled, and it hides the panel; every other mode does nothing.
     */
    public void setMode(PlayFloatView.FloatMode mode) {
        switch (mode) {
            case preset:
                presetContainer.setVisibility(GONE);
                break;
        }
    }

    public void hide() {
        hidePresetPanel();
    }

    public enum FloatMode {
        split,
        stream,
        zoom,
        rotate,
        color,
        netadapt,
        fav,
        preset
    }
    public void togglePresetMode(PlayFloatView.FloatMode mode) {
        switch (mode) {
            case preset:
                // Only GONE counts as hidden, so a panel that is INVISIBLE is set to GONE rather
                // than shown.
                if (presetContainer.getVisibility() == GONE) {
                    presetContainer.setVisibility(VISIBLE);
                } else {
                    presetContainer.setVisibility(GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click, whatever its id, hides the preset panel and posts refreshTopControlAction.
        hidePresetPanel();
        PlayHelper.postEvent(PlayerEvent.refreshTopControlAction);
    }

    // AspectJ static part describing the execution of addView(Context)
    private static JoinPoint.StaticPart addViewPoint;

    /**
     * Runs once from the static block at class load, so addViewPoint is set before any constructor
     * reads it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PlayFloatLiteView.java", PlayFloatLiteView.class);
        addViewPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2",
                        "addView", "com.mm.android.playphone.preview.camera.controlviews.PlayFloatLiteView",
                        "android.content.Context", "context",
                        "",
                        "void"),
                59);
    }

    static {
        initJoinPoints();
    }

    // Inflation runs through ClickEventAspect's around advice
    private void initClickTracking(Context context) throws Throwable {
        // The join point has this as both the executing object and the target, with the context as
        // its single argument.
        JoinPoint joinPoint = Factory.makeJP(addViewPoint, this, this, context);
        ClickEventAspect aspect = ClickEventAspect.aspectOf();
        // Closure state, in this order: the view, the context and the join point.
        Object[] args = {this, context, joinPoint};
        // Anything the advice throws leaves the constructor, which is why every constructor
        // declares throws Throwable.
        aspect.aroundTimeTrack(new PlayFloatLiteContextAdvice(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * The superclass constructor runs before tracking and inflation, so the view can already act
     * as the parent for inflate.
     */
    public PlayFloatLiteView(@NonNull Context context) throws Throwable {
        super(context);
        initClickTracking(context);
    }

    public PlayFloatLiteView(@NonNull Context context, @Nullable AttributeSet attrs) throws Throwable {
        super(context, attrs);
        initClickTracking(context);
    }

    public PlayFloatLiteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);
        initClickTracking(context);
    }

    /**
     * Static, so the view is passed in. Inflating with the view as root attaches the layout to it
     * before initPanel looks up float_preset_container.
     */
    static final void inflateAndSetup(PlayFloatLiteView view, Context context, JoinPoint joinPoint) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_float_lite_view, view);
        view.initPanel();
    }
}
