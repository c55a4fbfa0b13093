/*
 * Stream settings popup holding three wheel views: resolution, frame rate and bit rate.
 * PopWindowFactory uses it on phones at 300 x 120 dp. init finds the wheels in the content view
 * and colours their value text.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;

import app.main.ColorRes;
import app.main.IdRes;

import com.mm.android.playmodule.views.wheel.WheelView;

public class StreamSettingPopWindow extends BasePopWindow {
    protected StreamSettingPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void init(Activity context) {
        View contentView = getContentView();
        // These are the same wheel ids StreamPopWindow looks up, so both popups can use layouts
        // with the same wheel set.
        WheelView resolutionWheel = (WheelView) contentView.findViewById(IdRes.wheel_resolution);
        WheelView freamRateWheel = (WheelView) contentView.findViewById(IdRes.wheel_fream_rate);
        WheelView bitRateWheel = (WheelView) contentView.findViewById(IdRes.wheel_bit_rate);

        // As in StreamPopWindow, the wheels' value text takes the main button colour. Their visible
        // item count is left unchanged.
        int color = context.getResources().getColor(ColorRes.color_common_btn_main_bg_n);
        resolutionWheel.setValuePaintColor(color);
        freamRateWheel.setValuePaintColor(color);
        bitRateWheel.setValuePaintColor(color);
    }
}
