/*
 * Landscape bottom bar for rain brush control, with three command icons and a scrolling seconds
 * picker. A click on an icon reads the picker's current entry and turns it into a whole number of
 * seconds. That number goes to the presenter's loadCameraConfig together with the icon's command
 * code.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.main.IdRes;
import app.main.LayoutRes;

import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;
import com.mm.android.playphone.views.PlayBottomBaseView;

import java.util.ArrayList;
import java.util.List;

public class PlayBottomRainBrushViewHor extends PlayBottomBaseView {
    /**
     * Command icons; each one sends a single fixed command code when clicked.
     */
    ImageView startButton, stopButton,onceButton;
    View timeView;
    HorizontalselectedView timeSelectView;

    public PlayBottomRainBrushViewHor(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_bottom_rainbrush, this);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        startButton = (ImageView) findViewById(IdRes.rainbrush_start);
        stopButton = (ImageView) findViewById(IdRes.rainbrush_stop);
        onceButton = (ImageView) findViewById(IdRes.rainbrush_once);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        onceButton.setOnClickListener(this);

        // The picker is looked up before initTimeList runs, because initTimeList writes its
        // entries into timeSelectView.
        timeSelectView = (HorizontalselectedView) findViewById(IdRes.horizontal_rainbrush_time_select);
        timeView = findViewById(IdRes.rainbrush_time);
        initTimeList();
    }

    /**
     * Fills the picker with 256 labels, "0s" through "255s", so a picked value lies between 0 and
     * 255.
     */
    private void initTimeList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 256;i++){
            list.add(i+"s");
        }
        timeSelectView.setData(list);
    }

    public PlayBottomRainBrushViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PlayBottomRainBrushViewHor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // A click on the back icon stops here, before the picker is read, so it sends no rain
        // brush command.
        if(id == IdRes.back){
            return;
        }
        // With nothing selected the command goes out with 0 seconds; otherwise the unit is
        // stripped, so "12s" becomes 12.
        int second = 0;
        if (!TextUtils.isEmpty(timeSelectView.getSelectedString())){
            second =  Integer.valueOf(timeSelectView.getSelectedString().replace("s",""));
        }
        // rain brush commands: 429 start, 430 stop, 428 once
        if (IdRes.rainbrush_start == id){
            presenter.loadCameraConfig(429, second);
        } else if (IdRes.rainbrush_stop == id){
            presenter.loadCameraConfig(430, second);
        }else if (IdRes.rainbrush_once == id){
            presenter.loadCameraConfig(428, second);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        timeView.setVisibility(visibility);
    }
}
