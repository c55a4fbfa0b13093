/*
 * Calendar popup built on BasePopWindow with no content view and zero size. It implements both the
 * view click and the calendar-item click callbacks, and init routes the previous and next buttons'
 * clicks to itself.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.widget.BubbleTipView;
import com.mm.android.mobilecommon.widget.calendarlist.CalendarList;

public class CalendarPopWindow extends BasePopWindow implements View.OnClickListener, CalendarList.CalendarItemClick {

    private ImageView prevButton;
    private ImageView nextButton;

    protected CalendarPopWindow() {
        // Null content and zero size, so a content view and dimensions have to come from
        // PopupWindow setters before it can show anything.
        super(null, 0, 0);
    }

    @Override
    public void init(Activity context) {
        View contentView = getContentView();
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        new BubbleTipView(context);
    }

    @Override
    public void onClick(View v){
        v.getId();
    }

    @Override
    public void onCalendarItemClick(View v, int resource) {
        int[] location = new int[2];
        // Fills location with the clicked item's screen x and y.
        v.getLocationOnScreen(location);
    }

    public void setCallback(Callback callback) {
    }

    public interface Callback {
    }
}
