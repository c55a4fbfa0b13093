/*
 * A floating control panel for live preview that inflates one layout holding eight pop-up
 * containers: split, stream, zoom, rotate, color, net adapt, favourites and preset. Most buttons,
 * and the containers themselves, send clicks to the shared onClick. That method closes every
 * container and posts refreshTopControlAction before it acts on the view id. Depending on the id,
 * it then calls the presenter or posts an event with a bundle. The split buttons and the preset
 * controls use their own listeners instead.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import app.player.event.PlayerEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.wheel.WheelPicker;

public class PlayFloatView extends BaseView implements View.OnClickListener {
    /**
     * Receives the stream, color, rotation, net adapt, split and PTZ calls made by the click
     * handlers, and is read by updateStreamSelection.
     */
    private PlayPresenter presenter;

    ImageView autoBtn;
    ImageView sdBtn;
    ImageView hdBtn;

    ImageView brightness;
    ImageView contrast;
    ImageView imageAdjustment;
    ImageView saturation;
    ImageView defaultBtn;

    private ImageView fourSplitBtn;
    private ImageView nineSplitBtn;
    private ImageView sixteenSplitBtn;

    /**
     * The eight container fields of this class are the views that hideAllContainers sets to GONE.
     * Each is looked up once, during construction.
     */
    private View streamContainer;
    /**
     * streamHd and streamSd are kept in fields because updateStreamSelection toggles their
     * selected state.
     */
    private View streamHd;
    private View streamSd;
    private View splitContainer;
    private View zoomContainer;
    private ImageView horizontalZoom;
    private ImageView horizontalFocusing;

    private ImageView mirror;
    private ImageView rotate180;
    private ImageView rotate90Left;
    private ImageView rotate90Right;
    private ImageView rotate180Right;
    private View rotateContainer;
    private View colorContainer;
    private View netAdaptContainer;
    private View favContainer;
    private View presetContainer;

    public PlayFloatView(@NonNull Context context) {
        super(context);
        inflateView(context);
    }

    public PlayFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public PlayFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hiding every panel first closes whichever panel held the tapped button. A tap on a
        // container's own background matches none of the branches below, but it still closes all
        // panels.
        hideAllContainers();
        PlayHelper.postEvent(PlayerEvent.refreshTopControlAction);
        // SD maps to the main stream and HD to the sub stream. The highlight is then read back
        // from the presenter's current stream type, not taken from the tapped id.
        if (id == R.id.stream_hd || id == R.id.stream_sd) {
            if (id == R.id.stream_sd) {
                applyStreamMode(StreamTypeDispatcher.mainStreamType);
            } else {
                applyStreamMode(StreamTypeDispatcher.subStreamType);
            }
            updateStreamSelection();
        } else if (id == R.id.stream_hd_edit || id == R.id.stream_sd_edit) {
            if (id == R.id.stream_sd_edit) {
                presenter.setStreamTypeOfCurrent(StreamTypeDispatcher.mainStreamType);
            } else {
                presenter.setStreamTypeOfCurrent(StreamTypeDispatcher.subStreamType);
            }
        } else if(id == R.id.horizontal_brightness ||
                    id == R.id.horizontal_saturation ||
                        id == R.id.horizontal_contrast ||
                            id == R.id.horizontal_imageadjustment ||
                                id == R.id.horizontal_focusing ||
                                    id == R.id.horizontal_zoom){
            Bundle bundle = new Bundle();
            // child control type shown for the tapped button
            int type = 2;
            // Example: tapping contrast sets type 5, stores it under integer_param and posts
            // addPreviewChildControlAction. The outer condition admits only these six ids, so each
            // of them replaces the starting value.
            if (id == R.id.horizontal_brightness){
                type = 4;
            }else if (id == R.id.horizontal_saturation){
                type = 7;
            }else if (id == R.id.horizontal_contrast){
                type = 5;
            }else if (id == R.id.horizontal_imageadjustment){
                type = 6;
            }else if (id == R.id.horizontal_focusing){
                type = 2;
            }else if (id == R.id.horizontal_zoom){
                type = 1;
            }
            bundle.putInt("integer_param", type);
            PlayHelper.postEventWithBundle(PlayerEvent.addPreviewChildControlAction, bundle);
            // Selection is set after hideAllContainers, so the tapped button stays highlighted
            // while its child control is shown. Nothing in this method clears it.
            v.setSelected(true);
        } else if(id == R.id.horizontal_default){
            // Default calls adjustVideoColor with code 8 and true. The branches below pass fixed
            // codes: mirror 9, rotate 180 is 10, 90 left 13, 90 right 12, 180 right 14, and for
            // net adapt auto 0, SD 1, HD 2.
            presenter.adjustVideoColor(8, true);
        }else if(R.id.horizontal_mirror == id){
            presenter.setPlaybackValue(9);
        }else if(R.id.horizontal_rotate_180degress == id){
            presenter.setPlaybackValue(10);
        }else if(R.id.horizontal_rotate_90left == id){
            presenter.setPlaybackValue(13);
        }else if(R.id.horizontal_rotate_90right == id){
            presenter.setPlaybackValue(12);
        }else if(R.id.horizontal_rotate_180right == id){
            presenter.setPlaybackValue(14);
        }else if(R.id.horizontal_auto == id){
            presenter.applyNetAdapt(0);
        }else if(R.id.horizontal_sd == id){
            presenter.applyNetAdapt(1);
        }else if(R.id.horizontal_hd == id){
            presenter.applyNetAdapt(2);
        }
    }

    /**
     * Every constructor calls this method, so all container fields are bound before any click can
     * reach hideAllContainers.
     */
    private void inflateView(Context context){
        LayoutInflater.from(context).inflate(R.layout.play_preview_float_view, this);
        initViews();
    }

    /**
     * hideAllContainers dereferences all eight containers, so each of these init methods must run,
     * or the first routed click throws a NullPointerException.
     */
    private void initViews() {
        initSplitView();
        initStreamView();
        initZoomView();
        initRotateView();
        initColorView();
        initNetAdaptView();
        initFavView();
        initPresetView();
    }

    /**
     * The back button hides only the preset panel and posts no top-bar refresh, unlike onClick.
     */
    private void initPresetView() {
        presetContainer = findViewById(R.id.float_preset_container);
        presetContainer.findViewById(R.id.back_cloud_hor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presetContainer.setVisibility(GONE);
            }
        });

        View wheelView = presetContainer.findViewById(R.id.ptz_view_id_hor);
        // The confirm listener captures this final instance, so it reads the wheel's selection at
        // the moment of the tap.
        final WheelPicker ptzWheel = new WheelPicker(getContext(), wheelView);

        View conformBtn = wheelView.findViewById(R.id.conform_hor);
        conformBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends PTZ command 10 with the selected value narrowed to a byte. Values outside
                // -128..127 wrap; for example, 200 becomes -56.
                presenter.ptzCommand(10, (byte) 0, (byte) ptzWheel.getSelectedValue());
            }
        });
    }

    /**
     * The favourites container is looked up only so that hideAllContainers can hide it.
     */
    private void initFavView() {
        favContainer = findViewById(R.id.float_fav_container);
    }

    /**
     * These listeners bypass onClick. A split choice hides only the split panel before posting the
     * refresh, and the other panels keep their visibility.
     */
    private void initSplitView(){
        splitContainer = findViewById(R.id.float_split_container);
        fourSplitBtn = splitContainer.findViewById(R.id.livepreview_foursplit_btn);
        fourSplitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setSplitMode(PlayHelper.SpliteMode.four);
                splitContainer.setVisibility(GONE);
                PlayHelper.postEvent(PlayerEvent.refreshTopControlAction);
            }
        });

        nineSplitBtn = splitContainer.findViewById(R.id.livepreview_ninesplit_btn);
        nineSplitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setSplitMode(PlayHelper.SpliteMode.nine);
                splitContainer.setVisibility(GONE);
                PlayHelper.postEvent(PlayerEvent.refreshTopControlAction);
            }
        });

        sixteenSplitBtn = splitContainer.findViewById(R.id.livepreview_sixteensplit_btn);
        sixteenSplitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setSplitMode(PlayHelper.SpliteMode.sixteen);
                splitContainer.setVisibility(GONE);
                PlayHelper.postEvent(PlayerEvent.refreshTopControlAction);
            }
        });

        splitContainer.setOnClickListener(this);
    }

    private void initStreamView(){
        streamContainer = findViewById(R.id.float_stream_container);
        streamHd = streamContainer.findViewById(R.id.stream_hd);
        streamSd = streamContainer.findViewById(R.id.stream_sd);
        View streamHdEdit = streamContainer.findViewById(R.id.stream_hd_edit);
        View streamSdEdit = streamContainer.findViewById(R.id.stream_sd_edit);

        streamHd.setOnClickListener(this);
        streamSd.setOnClickListener(this);
        streamHdEdit.setOnClickListener(this);
        streamSdEdit.setOnClickListener(this);
        streamContainer.setOnClickListener(this);
    }

    /**
     * These buttons are found from the whole view tree, not from colorContainer. Zoom and focusing
     * are wired in initZoomView, but they take the same child-control branch in onClick.
     */
    private void initColorView() {
        colorContainer = findViewById(R.id.float_color_container);
        colorContainer.setOnClickListener(this);
        brightness = findViewById(R.id.horizontal_brightness);
        contrast = findViewById(R.id.horizontal_contrast);
        imageAdjustment = findViewById(R.id.horizontal_imageadjustment);
        saturation = findViewById(R.id.horizontal_saturation);
        defaultBtn = findViewById(R.id.horizontal_default);
        brightness.setOnClickListener(this);
        contrast.setOnClickListener(this);
        imageAdjustment.setOnClickListener(this);
        saturation.setOnClickListener(this);
        defaultBtn.setOnClickListener(this);
    }

    private void initNetAdaptView() {
        netAdaptContainer = findViewById(R.id.float_netadapt_container);
        netAdaptContainer.setOnClickListener(this);
        autoBtn = findViewById(R.id.horizontal_auto);
        sdBtn = findViewById(R.id.horizontal_sd);
        hdBtn = findViewById(R.id.horizontal_hd);
        autoBtn.setOnClickListener(this);
        sdBtn.setOnClickListener(this);
        hdBtn.setOnClickListener(this);
    }

    private void initRotateView() {
        rotateContainer = findViewById(R.id.float_rotate_container);
        rotateContainer.setOnClickListener(this);
        mirror = findViewById(R.id.horizontal_mirror);
        rotate180 = findViewById(R.id.horizontal_rotate_180degress);
        rotate90Left = findViewById(R.id.horizontal_rotate_90left);
        rotate90Right = findViewById(R.id.horizontal_rotate_90right);
        rotate180Right = findViewById(R.id.horizontal_rotate_180right);
        mirror.setOnClickListener(this);
        rotate90Left.setOnClickListener(this);
        rotate180.setOnClickListener(this);
        rotate90Right.setOnClickListener(this);
        rotate180Right.setOnClickListener(this);
    }

    private void initZoomView() {
        zoomContainer = findViewById(R.id.float_zoom_container);
        zoomContainer.setOnClickListener(this);
        horizontalZoom = findViewById(R.id.horizontal_zoom);
        horizontalFocusing = findViewById(R.id.horizontal_focusing);
        horizontalZoom.setOnClickListener(this);
        horizontalFocusing.setOnClickListener(this);
    }

    private void hideAllContainers() {
        splitContainer.setVisibility(GONE);
        streamContainer.setVisibility(GONE);
        zoomContainer.setVisibility(GONE);
        rotateContainer.setVisibility(GONE);
        colorContainer.setVisibility(GONE);
        netAdaptContainer.setVisibility(GONE);
        favContainer.setVisibility(GONE);
        presetContainer.setVisibility(GONE);
    }

    /**
     * When this is reached from onClick, hideAllContainers has already hidden the stream panel, so
     * hiding it again changes nothing.
     */
    private void applyStreamMode(int streamType) {
        presenter.setTalkChannel(streamType);
        streamContainer.setVisibility(GONE);
    }

    /**
     * Exactly one stream button ends up selected: the main stream highlights SD, and any other
     * type highlights HD.
     */
    public void updateStreamSelection() {
        if (presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.mainStreamType) {
            streamSd.setSelected(true);
            streamHd.setSelected(false);
        } else {
            streamSd.setSelected(false);
            streamHd.setSelected(true);
        }
    }

    /**
     * Has one value for each of the eight panel kinds that hideAllContainers closes.
     */
    public enum FloatMode {
        split, stream, zoom, rotate, color,
        netadapt, fav, preset
    }

}
