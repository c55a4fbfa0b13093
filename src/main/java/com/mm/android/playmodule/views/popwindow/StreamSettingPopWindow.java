package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;

import app.main.IdRes;

import com.mm.android.playmodule.views.wheel.WheelView;

/**
 * Phone stream settings popup with three wheels.
 */
public class StreamSettingPopWindow extends BasePopWindow {
    protected StreamSettingPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void init(Activity context) {
        View contentView = getContentView();
        WheelView resolutionWheel = (WheelView) contentView.findViewById(IdRes.wheel_resolution);
        WheelView freamRateWheel = (WheelView) contentView.findViewById(IdRes.wheel_fream_rate);
        WheelView bitRateWheel = (WheelView) contentView.findViewById(IdRes.wheel_bit_rate);

        // Unlike StreamPopWindow, the wheels receive the literal 100 rather than a color read from
        // resources. Their visible item count is left unchanged.
        resolutionWheel.setValuePaintColor(100);
        freamRateWheel.setValuePaintColor(100);
        bitRateWheel.setValuePaintColor(100);
    }
}
