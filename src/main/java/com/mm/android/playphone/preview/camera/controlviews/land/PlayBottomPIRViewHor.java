/*
 * Landscape bottom control bar with two PIR toggle icons. A click does not flip an icon itself; it
 * asks the presenter for the opposite of the icon's current selected state. The icon only changes
 * when a caller reports the result through the setters or clearSelection.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.main.IdRes;
import app.main.LayoutRes;

import com.mm.android.playphone.views.PlayBottomBaseView;

public class PlayBottomPIRViewHor extends PlayBottomBaseView {
    ImageView pirSoundView, pirLightView;

    public PlayBottomPIRViewHor(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * Inflates the layout into this view before initViews looks the icons up, so every constructor
     * must call it after super.
     */
    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_bottom_pir, this);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        pirSoundView = (ImageView) findViewById(IdRes.pir_sound);
        pirLightView = (ImageView) findViewById(IdRes.pir_light);
        pirSoundView.setOnClickListener(this);
        pirLightView.setOnClickListener(this);
    }

    public PlayBottomPIRViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PlayBottomPIRViewHor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /**
     * Only changes the highlight; nothing is sent to the presenter.
     */
    public void setPirSoundSelected(boolean select){
        pirSoundView.setSelected(select);
    }

    public void setPirLightSelected(boolean select){
        pirLightView.setSelected(select);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // PIR control type: 1 for sound, 0 for light
        if(id == IdRes.pir_sound){
            // Passing the negated state requests a toggle, so a selected icon asks to be turned
            // off.
            presenter.changeWindowStreamType(1, !v.isSelected());
        }else if(id == IdRes.pir_light){
            presenter.changeWindowStreamType(0, !v.isSelected());
        }
    }

    public void clearSelection() {
        pirLightView.setSelected(false);
        pirSoundView.setSelected(false);
    }
}
