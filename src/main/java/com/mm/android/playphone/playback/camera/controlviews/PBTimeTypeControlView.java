/*
 * Shows the chosen playback date range and record type in two labels and lets the user change
 * either one. A tap on the time area opens a calendar pop-up. A tap on the type area opens a wheel
 * picker over typeNames; its confirm handler stores the pick, rewrites both labels through
 * updateDisplay and asks the presenter to play startTime to endTime with that type. Both click
 * paths need activity and presenter to be set first, and the type path also needs startTime and
 * endTime.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.views.popwindow.CalendarPopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;

import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PBTimeTypeControlView  extends LinearLayout implements View.OnClickListener {

    private TextView timeText;
    private TextView typeText;
    PlaybackPresenter presenter;

    private Date startTime, endTime;
    /**
     * Holds the picker index minus one, so -1 goes with the first entry of typeNames; this is the
     * value passed to playByTime.
     */
    private int selectedTypeIndex = -1;
    private Activity activity;

    /**
     * Labels shown in the type picker and read by updateDisplay; picker index N maps to
     * typeNames.get(N).
     */
    private ArrayList<String> typeNames = new ArrayList<>();
    private CalendarPopWindow popWindow;

    public PBTimeTypeControlView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PBTimeTypeControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PBTimeTypeControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Every constructor ends here; bindViews must follow the inflate so the label fields are set
     * before any update.
     */
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_playback_timetype_control, this);
        bindViews();
    }

    private void bindViews() {
        findViewById(IdRes.pb_time_select).setOnClickListener(this);
        findViewById(IdRes.pb_type_select).setOnClickListener(this);
        timeText = (TextView) findViewById(IdRes.pb_time);
        typeText = (TextView) findViewById(IdRes.pb_type_text);
    }

    /**
     * Compares only month and day, so 5 March to 5 March gives 03/05 and 5 March to 7 March gives
     * 03/05 - 03/07, while equal dates in different years also show as one date. Calendar months
     * run 0 to 11, hence the +1. The type index must be a valid position in typeNames, or get
     * throws.
     */
    private void updateDisplay(Date startTime, Date endTime, int currentSelectedRecordType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(endTime);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (startMonth == endMonth && startDay == endDay) {
            String startMonthStr = String.format("%02d", startMonth);
            String startDayStr = String.format("%02d", startDay);
            timeText.setText(startMonthStr + "/" + startDayStr);
        } else {
            String startMonthStr = String.format("%02d", startMonth);
            String startDayStr = String.format("%02d", startDay);
            String endMonthStr = String.format("%02d", endMonth);
            String endDayStr = String.format("%02d", endDay);
            timeText.setText(startMonthStr + "/" + startDayStr +" - "+ endMonthStr + "/" + endDayStr);
        }
        typeText.setText(typeNames.get(currentSelectedRecordType));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.pb_time_select) {
            // The pop-up is shown at the bottom of the activity's decor view before init receives
            // the activity; the callback attached afterwards overrides nothing.
            popWindow = (CalendarPopWindow) new PopWindowFactory()
                    .createPopWindow(activity, PopWindowFactory.PopWindowType.calendar, true, presenter);
            popWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            popWindow.init(activity);
            popWindow.setCallback(new CalendarPopWindow.Callback() {
            });
        } else if (v.getId() == IdRes.pb_type_select) {
            // The picker opens on entry 0 every time, whatever type was chosen last.
            final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes.pb_record_type), "",
                    typeNames, 0);
            picker.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (null == picker) {
                        return;
                    }
                    // Dismissing comes before the double-tap check, so a too-fast tap still closes
                    // the dialog but changes nothing.
                    picker.dismiss();
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Example: choosing index 2 stores 1, shows typeNames.get(2) and plays with
                    // type 1; index 0 sends -1.
                    int index = picker.getCurrentSelectedIndex();
                    selectedTypeIndex = index - 1;
                    updateDisplay(startTime, endTime, selectedTypeIndex + 1);
                    presenter.playByTime(startTime, endTime, selectedTypeIndex);
                }
            });
            // activity must be a FragmentActivity, or this cast throws ClassCastException.
            picker.show(((FragmentActivity) activity).getSupportFragmentManager(), "SingleWheelPickerDialog");
        }
    }

}
