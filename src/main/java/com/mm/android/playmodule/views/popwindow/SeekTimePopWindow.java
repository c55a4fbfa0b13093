/*
 * Popup that shows a playback seek time as a text label and follows the seek position. init finds
 * the label, so it must run before setSeekTime, which updates the text and moves the popup.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.main.IdRes;

public class SeekTimePopWindow extends BasePopWindow {
    protected SeekTimePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    TextView seekTimeText;

    @Override
    public void init(Activity context) {
        View contentView = getContentView();
        seekTimeText = (TextView) contentView.findViewById(IdRes.seek_time_txt);
    }

    public void setSeekTime(String time, int x, int y) {
        // A null or empty time is shown as "00:00:00".
        if (TextUtils.isEmpty(time))
            time = "00:00:00";
        seekTimeText.setText(time);
        // PopupWindow.update moves the popup to x, y, and the -1 width and height keep its current
        // size.
        update(x, y, -1, -1);
    }
}
