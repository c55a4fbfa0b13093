/*
 * Shows a camera-control popup with a close button, a rudder, a preset picker panel and three mode
 * buttons (zoom, aperture, preset) that behave like a radio group. init binds the rudder and the
 * preset panel first, then the buttons whose handlers switch between them. Rudder moves go to
 * presenter.ptzControl, and confirming a preset goes to presenter.ptzCommand. Zoom and aperture
 * clicks select their button, show the rudder and post an addPreviewChildControlAction event. A
 * preset click toggles the preset panel in place of the rudder. The setters have no null checks,
 * so they need init to have run, and the handlers need setPresenter.
 */
package com.mm.android.playphone.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.main.IdRes;
import app.player.event.PlayerEvent;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.rudder.Rudder;
import com.mm.android.playmodule.views.wheel.WheelPicker;

/**
 * 镜头控制菜单的PopWindow 
 *  
 */


public class PtzPopWindow extends BasePopWindow implements View.OnClickListener {

    PlayPresenter presenter ;

    public PtzPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);

        // The popup neither closes on outside touches nor takes input focus.
        setOutsideTouchable(false);
        setFocusable(false);
    }

    private void setupRudder(View contentView, Context mContext) {
        rudder = (Rudder) contentView.findViewById(IdRes.rudder_view);

        // The operation value from the rudder is ignored; only the direction is forwarded.
        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onOperation(int operation, PTZDispatcher.PtzOperationType direction) {
                // A direction of unknow is sent with 1 as the second argument, and every other
                // direction with 0; the third argument is always false.
                if (direction == PTZDispatcher.PtzOperationType.unknow) {
                    presenter.ptzControl(direction, 1, false);

                } else {
                    presenter.ptzControl(direction, 0, false);

                }
            }
        });
        //设置其宽高
        int rudderLayoutWidth = UIUtils.dip2px(mContext, 180f);
        // The cast needs the rudder's parent to be a FrameLayout, or it throws ClassCastException.
        // The result is a 180dp square; at density 2 that is 360×360 px.
        FrameLayout.LayoutParams rudderParams = (FrameLayout.LayoutParams) rudder.getLayoutParams();
        rudderParams.height = rudderLayoutWidth;
        rudderParams.width = rudderLayoutWidth;
        rudder.setLayoutParams(rudderParams);

    }

    Rudder rudder;

    private void setupViews(View contentView, Context mContext) {

        closeBtn = (ImageView) contentView.findViewById(IdRes.close_btn);
        closeBtn.setOnClickListener(this);

        // The rudder and the preset panel must be bound before setupButtons, because button clicks
        // call setRudderVisible, which uses both.
        setupRudder(contentView, mContext);
        setupPresetView(contentView, mContext);


        setupButtons(contentView);
    }


    @Override
    public void init(Activity mContext) {

        View contentView = getContentView();

        setupViews(contentView, mContext);
    }


    ImageView zoomBtn, apertureBtn, presetBtn;

    ImageView closeBtn;

    /**
     * 设置变倍按钮的选中状态 ，使看起来选中
     */
    public void setZoomSelected(boolean mSelected) {
        // Selecting zoom clears the other two buttons and shows the rudder. Deselecting clears
        // only zoom and leaves the rest as they are.
        zoomBtn.setSelected(mSelected);
        if (mSelected) {
            apertureBtn.setSelected(false);
            presetBtn.setSelected(false);
            setRudderVisible(false);
        }
    }

    @Override
    public void onClick(View v) {

        // A view with the back id is ignored before any state changes.
        if (IdRes.back == v.getId()) {
            return;
        }
        if (IdRes.close_btn == v.getId()) {
            this.dismiss();
            return;
        }

        // The zoom and aperture branches share this bundle and event name; the preset branch posts
        // nothing.
        Bundle bundle = new Bundle();
        String eventName = PlayerEvent.addPreviewChildControlAction;

        if (IdRes.zoom_img == v.getId()) {
            this.setZoomSelected(true);
            // The event carries 1 under "integer_param" for zoom, while the aperture branch sends
            // 3.
            bundle.putInt("integer_param", 1);

            PlayHelper.postEventWithBundle(eventName, bundle);
        }else if (IdRes.aperture_img == v.getId()) {
            this.setApertureSelected(true);

            bundle.putInt("integer_param", 3);

            PlayHelper.postEventWithBundle(eventName, bundle);
        }else if (IdRes.preset_img == v.getId()) {

            // If the presenter reports the function as unsupported for PlayConstants.noWindow, the
            // click changes nothing.
            if(presenter.isFunctionUnsupported(PlayConstants.noWindow, true)){
                return;
            }
            // Toggles preset, then makes the panel follow the new state: a first click shows the
            // preset panel and hides the rudder, and a second click reverses it.
            this.setPresetSelected(!presetBtn.isSelected());
            this.setRudderVisible(presetBtn.isSelected());
        }

    }

    LinearLayout ptzPresetView;

    private void setupPresetView(View contentView, final Context mContext) {
        ptzPresetView = (LinearLayout) contentView.findViewById(IdRes.ptz_preset_view);

        // The wheel picker is built over the preset panel layout and is read only by the confirm
        // handler below.
        final WheelPicker presetWheel = new WheelPicker(mContext, ptzPresetView);

        View btn_confirm = ptzPresetView.findViewById(IdRes.conform);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int selectValue = presetWheel.getSelectedValue();
                // The selected value is narrowed to a byte, so only its low 8 bits are sent; for
                // example, 200 arrives as -56.
                presenter.ptzCommand(10, (byte) 0, (byte) selectValue);
            }
        });
    }

    /**
     * 设置预置点的选中状态
     */
    public void setPresetSelected(boolean mSelected) {
        // Unlike zoom and aperture, this setter leaves the panel and rudder as they are; onClick
        // sets their visibility separately.
        presetBtn.setSelected(mSelected);
        if (mSelected) {
            apertureBtn.setSelected(false);
            zoomBtn.setSelected(false);
        }
    }

    private void setupButtons(View contentView) {
        zoomBtn = (ImageView) contentView.findViewById(IdRes.zoom_img);
        apertureBtn = (ImageView) contentView.findViewById(IdRes.aperture_img);
        presetBtn = (ImageView) contentView.findViewById(IdRes.preset_img);

        zoomBtn.setOnClickListener(this);
        apertureBtn.setOnClickListener(this);
        presetBtn.setOnClickListener(this);
    }

    /**
     * 设置光圈的选中状态
     */
    public void setApertureSelected(boolean mSelected) {
        // Same exclusivity as zoom: selecting clears zoom and preset and shows the rudder, while
        // deselecting clears only aperture.
        apertureBtn.setSelected(mSelected);
        if (mSelected) {
            zoomBtn.setSelected(false);
            presetBtn.setSelected(false);
            setRudderVisible(false);
        }
    }


    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 切换预置点面板与摇杆的显示
     *
     * @param mVisible true 时显示预置点面板并隐藏摇杆
     */
    public void setRudderVisible(boolean mVisible) {
        // After any call exactly one of the two views is visible, never both and never neither.
        ptzPresetView.setVisibility(mVisible ? View.VISIBLE : View.GONE);
        rudder.setVisibility(mVisible ? View.GONE : View.VISIBLE);
    }

    public void resetSelection() {
        // Returns to the default state, with no mode selected and the rudder shown.
        zoomBtn.setSelected(false);
        presetBtn.setSelected(false);
        apertureBtn.setSelected(false);

        setRudderVisible(false);
    }
}
