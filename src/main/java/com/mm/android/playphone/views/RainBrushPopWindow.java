/*
 * Shows a popup with a close button, three rain-brush buttons (start, stop, once) and a horizontal
 * selector of interval values labelled "0s" to "255s". Every button click turns the selected label
 * into a number by removing "s" and parsing the rest. It then calls presenter.loadCameraConfig
 * with the button's own code and that number. setPresenter must be called before any of these
 * buttons is clicked.
 */
package com.mm.android.playphone.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.main.IdRes;

import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;

import java.util.ArrayList;
import java.util.List;

public class RainBrushPopWindow extends BasePopWindow {
    public RainBrushPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // Outside touches do not dismiss the popup, and it does not take focus.
        setOutsideTouchable(false);
        setFocusable(false);
    }

    PlayPresenter presenter;

    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void init(Activity context) {
        View contentView = getContentView();

        closeBtn = (ImageView) contentView.findViewById(IdRes.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // These buttons are local to init; only their click listeners keep a reference to them.
        ImageView rainstartBtn = (ImageView) contentView.findViewById(IdRes.rainbrush_start);
        ImageView rainstopBtn = (ImageView) contentView.findViewById(IdRes.rainbrush_stop);
        ImageView rainonceBtn = (ImageView) contentView.findViewById(IdRes.rainbrush_once);

        timeSelect = (HorizontalselectedView) contentView.findViewById(IdRes.horizontal_time_select);

        rainstartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int intervalTime = 0;
                // With no selection the interval stays 0; otherwise "15s" becomes "15" and parses
                // to 15.
                if (!TextUtils.isEmpty(timeSelect.getSelectedString())) {
                    intervalTime = Integer.valueOf(timeSelect.getSelectedString().replace("s", ""));
                }
                // The three handlers differ only in the first argument: 429 for start, 430 for
                // stop and 428 for once.
                presenter.loadCameraConfig(429, intervalTime);
            }
        });


        rainstopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int intervalTime = 0;
                if (!TextUtils.isEmpty(timeSelect.getSelectedString())) {
                    intervalTime = Integer.valueOf(timeSelect.getSelectedString().replace("s", ""));

                }
                presenter.loadCameraConfig(430, intervalTime);

            }
        });

        rainonceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int intervalTime = 0;
                if (!TextUtils.isEmpty(timeSelect.getSelectedString())) {
                    intervalTime = Integer.valueOf(timeSelect.getSelectedString().replace("s", ""));

                }
                presenter.loadCameraConfig(428, intervalTime);

            }
        });


        // The labels must stay in the "<number>s" form, because the click handlers strip "s" and
        // parse what is left; any other suffix would make Integer.valueOf throw.
        List<String> dataList = new ArrayList<String>();

        for (int i = 0; i < 256; i++) {
            dataList.add(i + "s");
        }
        //更新 数据
        timeSelect.setData(dataList);
    }

    private ImageView closeBtn;
    private HorizontalselectedView timeSelect;

}
