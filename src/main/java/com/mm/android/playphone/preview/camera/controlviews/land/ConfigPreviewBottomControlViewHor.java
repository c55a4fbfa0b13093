/*
 * Builds the landscape configuration bar of the live preview. It inflates its layout, wires four
 * tab bodies (smooth, picture flip, image adjustment, adaptive) to this view's own onClick, and
 * wires the buttons inside each panel either to presenter calls or to player events posted with an
 * integer_param bundle. Tapping an accepted tab highlights it, posts removeControlViewAction and
 * shows only that tab's panel. The presenter stays null until setPresenter runs, and both the
 * panel buttons and the tab check dereference it, so it must be set before the user can tap.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.IdRes;
import app.main.LayoutRes;
import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;

public class ConfigPreviewBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener {

    private ImageView contrastBtn;
    private ImageView brightnessBtn;
    private ImageView saturationBtn;
    private ImageView hueBtn;
    /**
     * The tab body currently highlighted; null until the first accepted tap. onClick uses it to
     * ignore repeat taps on the same tab and to clear the previous highlight.
     */
    private View selectedBody;
    private PlayPresenter presenter;
    private View smoothBody;
    private View flipBody;
    /**
     * Each of the four *Layout fields is a panel; after an accepted tab tap exactly one of them is
     * VISIBLE and the other three are GONE.
     */
    private View imageAdjustmentBody;
    private View adaptiveLayout;
    private View adaptiveBody;
    private View smoothLayout;
    private View flipLayout;
    private View imageAdjustmentLayout;
    private ImageView focusBtn;
    private ImageView ptzZoomBtn;

    /**
     * Every constructor calls init, so the children exist and their listeners are attached as soon
     * as construction ends.
     */
    public ConfigPreviewBottomControlViewHor(Context context) {
        super(context);
        init(context);
    }

    private void initPlaceholder() {
    }

    /**
     * Sets up the image adjustment tab and panel. The brightness, contrast, hue and saturation
     * buttons post addColorControlViewAction with integer_param 4, 5, 6 and 7 respectively, and
     * reset calls the presenter directly.
     */
    private void scheduleAutoHide() {
        imageAdjustmentLayout = findViewById(IdRes.imageadjustment_layout);
        imageAdjustmentBody = findViewById(IdRes.livepreview_body_imageadjustment);
        imageAdjustmentBody.setOnClickListener(this);
        brightnessBtn = findViewById(IdRes.color_bri);
        brightnessBtn.setTag(50);
        brightnessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 4);
                PlayHelper.postEventWithBundle(PlayerEvent.addColorControlViewAction, bundle);
            }
        });
        contrastBtn = findViewById(IdRes.color_con);
        contrastBtn.setTag(50);
        contrastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 5);
                PlayHelper.postEventWithBundle(PlayerEvent.addColorControlViewAction, bundle);
            }
        });
        saturationBtn = findViewById(IdRes.color_sat);
        saturationBtn.setTag(50);
        saturationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 7);
                PlayHelper.postEventWithBundle(PlayerEvent.addColorControlViewAction, bundle);
            }
        });
        hueBtn = findViewById(IdRes.color_hue);
        hueBtn.setTag(50);
        hueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 6);
                PlayHelper.postEventWithBundle(PlayerEvent.addColorControlViewAction, bundle);
            }
        });
        ImageView resetBtn = findViewById(IdRes.color_resert);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the four colour buttons, reset posts no event and calls adjustVideoColor
                // straight away with 8 and true.
                presenter.adjustVideoColor(8, true);
            }
        });
    }

    /**
     * Must run after the layout is inflated in init, because each step looks up children of that
     * layout; a missing id gives null from findViewById, and the setOnClickListener that follows
     * then throws.
     */
    private void initViews() {
        scheduleAutoHide();
        initFlip();
        initAdaptive();
        initSmooth();
    }

    /**
     * The smooth panel's zoom and focus buttons post addPtzControlViewAction with integer_param 1
     * and 2, not addColorControlViewAction.
     */
    private void initSmooth() {
        smoothLayout = findViewById(IdRes.smooth_layout);
        smoothBody = findViewById(IdRes.livepreview_body_smooth);
        smoothBody.setOnClickListener(this);
        ptzZoomBtn = findViewById(IdRes.menu_ptz_zoom_s);
        focusBtn = findViewById(IdRes.menu_focus_s);
        ptzZoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayHelper.postEventWithBundle(PlayerEvent.addPtzControlViewAction, bundle);
            }
        });
        focusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 2);
                PlayHelper.postEventWithBundle(PlayerEvent.addPtzControlViewAction, bundle);
            }
        });
    }

    /**
     * The normal, time and smooth buttons pass 0, 2 and 1 to applyNetAdapt; the values do not
     * follow the order of the buttons.
     */
    private void initAdaptive() {
        adaptiveLayout = findViewById(IdRes.adaptive_layout);
        adaptiveBody = findViewById(IdRes.livepreview_body_adaptive);
        adaptiveBody.setOnClickListener(this);
        ImageView normalbtn = findViewById(IdRes.livepreview_normal_btn);
        ImageView timebtn = findViewById(IdRes.livepreview_time_btn);
        ImageView smoothbtn = findViewById(IdRes.livepreview_smooth_btn);
        normalbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.applyNetAdapt(0);
            }
        });
        timebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.applyNetAdapt(2);
            }
        });
        smoothbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.applyNetAdapt(1);
            }
        });
    }

    /**
     * Each of the five flip and rotate rows passes its own code to setPlaybackValue: mirror 9,
     * flip 10, clockwise 12, anitclockwise 13 and rotate180 14.
     */
    private void initFlip() {
        flipLayout = findViewById(IdRes.flip_layout);
        flipBody = findViewById(IdRes.livepreview_body_picture_flip);
        flipBody.setOnClickListener(this);
        LinearLayout mirror = findViewById(IdRes.rotate_mirror);
        LinearLayout flip = findViewById(IdRes.rotate_flip);
        LinearLayout clockwise = findViewById(IdRes.rotate_clockwise);
        LinearLayout anitclockwise = findViewById(IdRes.rotate_anit_clockwise);
        LinearLayout rotate180 = findViewById(IdRes.rotate_180);

        mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPlaybackValue(9);
            }
        });

        flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPlaybackValue(10);

            }
        });

        clockwise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPlaybackValue(12);

            }
        });

        anitclockwise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPlaybackValue(13);

            }
        });

        rotate180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPlaybackValue(14);

            }
        });
    }

    /**
     * Handles only the four tab bodies; the panel buttons have their own anonymous listeners, so
     * any other id falls through and nothing happens.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (IdRes.livepreview_body_smooth == id || IdRes.livepreview_body_picture_flip == id ||
                IdRes.livepreview_body_imageadjustment == id || IdRes.livepreview_body_adaptive == id) {
            // A second tap on the tab that is already selected does nothing, so its panel is
            // neither re-shown nor closed.
            if (v == selectedBody) return;

            // The smooth tab is always allowed. The other three are refused when the presenter
            // reports the function unsupported for the current stream count. A refused tap returns
            // before the highlight changes, so the previous tab stays selected.
            if (IdRes.livepreview_body_smooth != id && presenter.isFunctionUnsupported(presenter.getStreamCount(), true)) {
                return;
            }
            if (selectedBody != null) {
                selectedBody.setSelected(false);
            }
            v.setSelected(true);
            selectedBody = v;

            // Posted before the panel switch so that a control view opened from the old panel is
            // removed when the tab changes.
            PlayHelper.postEvent(PlayerEvent.removeControlViewAction);

            if (IdRes.livepreview_body_smooth == id) {
                smoothLayout.setVisibility(VISIBLE);
                flipLayout.setVisibility(GONE);
                imageAdjustmentLayout.setVisibility(GONE);
                adaptiveLayout.setVisibility(GONE);
            } else if (IdRes.livepreview_body_picture_flip == id) {
                smoothLayout.setVisibility(GONE);
                flipLayout.setVisibility(VISIBLE);
                imageAdjustmentLayout.setVisibility(GONE);
                adaptiveLayout.setVisibility(GONE);

            } else if (IdRes.livepreview_body_imageadjustment == id) {
                smoothLayout.setVisibility(GONE);
                flipLayout.setVisibility(GONE);
                imageAdjustmentLayout.setVisibility(VISIBLE);
                adaptiveLayout.setVisibility(GONE);

            } else if (IdRes.livepreview_body_adaptive == id) {
                smoothLayout.setVisibility(GONE);
                flipLayout.setVisibility(GONE);
                imageAdjustmentLayout.setVisibility(GONE);
                adaptiveLayout.setVisibility(VISIBLE);

            }
        }
    }

    /**
     * In tablet mode, hiding this bar (GONE) also posts removeControlViewAction. In phone mode,
     * and for INVISIBLE, no event is sent.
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
     * Inflates into this view itself. initPlaceholder has an empty body, so initViews does all the
     * setup.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.config_preview_bottom_control_land, this);
        initPlaceholder();
        initViews();
    }

    public ConfigPreviewBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConfigPreviewBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must be called before any tap, because the listeners dereference presenter without a null
     * check.
     */
    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }

}
