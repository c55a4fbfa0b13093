/*
 * Edits a weekly detection schedule of 7 days with 6 time slots each, where each slot is an on/off
 * state plus a time range. The "time" extra supplies 42 "state range" strings in day-major order.
 * Only one day is shown at a time: WeekdayChooseActivity picks the shown day (request 100) and the
 * days to copy to (101), and DateSettingActivity edits a slot's range (102). On-screen edits live
 * only in the views until save, which writes the shown day into schedules, copies it to the chosen
 * days, and returns all 42 strings flattened in the same order.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.ids.alt.ArrayIdsAlt;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;

public class DetectSettingActivity extends BaseActivity {

    private ArrayList<Integer> selectedDays;

    /**
     * These four parallel id arrays are indexed by slot 0 to 5 and fill the matching view arrays
     * below.
     */
    private static final int[] timeLayoutIds = { IdRes.detect_time1_layout, IdRes.detect_time2_layout,
            IdRes.detect_time3_layout, IdRes.detect_time4_layout, IdRes.detect_time5_layout,
            IdRes.detect_time6_layout };
    private static final int[] timeTextIds = { IdRes.detect_time1, IdRes.detect_time2, IdRes.detect_time3,
            IdRes.detect_time4, IdRes.detect_time5, IdRes.detect_time6 };
    private static final int[] labelIds = { IdRes.detect_time1_text, IdRes.detect_time2_text,
            IdRes.detect_time3_text, IdRes.detect_time4_text, IdRes.detect_time5_text, IdRes.detect_time6_text };
    private static final int[] checkIds = { IdRes.detect_time1_check, IdRes.detect_time2_check,
            IdRes.detect_time3_check, IdRes.detect_time4_check, IdRes.detect_time5_check, IdRes.detect_time6_check };
    /**
     * A slot is on only when state is "1"; any other value is treated as off.
     */
    private static class DetectTimeSlot {
        public String state = "0";
        public String timeRange = null;
    }
    private String[] weeks;
    private int currentDay;
    private View dateLayout;
    private TextView dateText;

    private View copyLayout;
    private TextView copyText;

    /**
     * Indexed as schedules[day][slot]; the elements are created only by parseSchedules.
     */
    private DetectTimeSlot[][] schedules = new DetectTimeSlot[7][6];

    private View[] timeLayouts = new View[6];
    private TextView[] timeTexts = new TextView[6];
    private TextView[] labelTexts = new TextView[6];
    private ImageView[] checkIcons = new ImageView[6];

    /**
     * Overwrites all six slot views with the stored values for the day, which discards any unsaved
     * on-screen edits.
     */
    private void showDay(int day) {
        dateText.setText(weeks[day]);
        DetectTimeSlot[] slots = schedules[day];
        for (int i = 0; i < 6; ++i) {
            this.setToggleState(checkIcons[i], slots[i].state);
            timeTexts[i].setText(slots[i].timeRange);
        }
    }

    private void openDayPicker(int day) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        ArrayList<Integer> result = new ArrayList<Integer>();
        result.add(day);
        // The current day is sent as a one-element "usefulDays" list with type 1, which tells the
        // picker to choose the day to show.
        intent.putIntegerArrayListExtra("usefulDays", result);
        intent.putExtra("type", 1);
        this.goToActivityForResult(intent, 100);
    }

    private void openCopyPicker(int day) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        int selectedDay = day;
        // Type 3 with the current day as "index" asks the picker for the days to copy to.
        intent.putExtra("index", selectedDay);
        intent.putExtra("type", 3);
        this.goToActivityForResult(intent, 101);
    }

    private void initViews() {
        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(StringRes.remote_detect_time);

        ImageView back = (ImageView) findViewById(IdRes.title_left_image);
        back.setBackgroundResource(DrawableRes.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        View right = findViewById(IdRes.title_right_image);
        right.setVisibility(View.GONE);

        TextView saveBtn = (TextView) findViewById(IdRes.title_right_text);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setText(StringRes.common_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSchedules();
            }
        });

        dateText = (TextView) findViewById(IdRes.detect_date);
        dateLayout = findViewById(IdRes.detect_date_layout);
        dateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDayPicker(currentDay);
            }
        });

        copyText = (TextView) findViewById(IdRes.detect_copy);
        copyLayout = findViewById(IdRes.detect_copy_layout);
        copyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCopyPicker(currentDay);
            }
        });

        for (int i = 0; i < 6; ++i) {
            timeLayouts[i] = findViewById(timeLayoutIds[i]);
            timeTexts[i] = (TextView) findViewById(timeTextIds[i]);
            labelTexts[i] = (TextView) findViewById(labelIds[i]);
            checkIcons[i] = (ImageView) findViewById(checkIds[i]);

            checkIcons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCheck((ImageView) v);
                }
            });

            // Appends the slot number, from " 1" to " 6", to the label text taken from the layout.
            labelTexts[i].setText(labelTexts[i].getText() + " " + (i + 1));
            final int slotIndex = i;
            timeLayouts[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String time = timeTexts[slotIndex].getText().toString();
                    openTimePicker(slotIndex, time);
                }
            });
        }
    }

    private void saveSchedules() {
        DetectTimeSlot[] slots = schedules[currentDay];
        for (int i = 0; i < 6; ++i) {
            // The toggle state is read from the tag, which setToggleState and toggleCheck keep as
            // "on" or "off".
            if (checkIcons[i].getTag().equals("on")) {
                slots[i].state = "1";
            } else {
                slots[i].state = "0";
            }
            slots[i].timeRange =  timeTexts[i].getText().toString();
        }

        // Copy the current day's slots to the days chosen for copying
        if (selectedDays != null) {
            for (Integer day : selectedDays) {
                // The source day is skipped, since its slots were just written above.
                if (day != currentDay) {
                    DetectTimeSlot[] other = schedules[day];
                    for (int j = 0; j < 6; ++j) {
                        other[j].state = slots[j].state;
                        other[j].timeRange = slots[j].timeRange;
                    }
                }
            }
        }

        // The output is flattened day-major, so the entry index is day * 6 + slot; for example,
        // day 1 slot 2 is entry 8. This is the same order parseSchedules reads.
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                DetectTimeSlot current = schedules[i][j];
                String slotText = current.state + " " + current.timeRange;
                result.add(slotText);
            }
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra("time", result);
        this.setResult(RESULT_OK, intent);
        finishActivity();
    }

    private void logPageEnter() {
        ProviderHub.getMainProvider().onPageEnter();
    }

    private void parseSchedules(ArrayList<String> rawData) {
        if (rawData == null) {
            return;
        }

        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 6; ++j) {
                // Reads the 42 entries in day-major order; each entry is the state, one space,
                // then the range.
                String slotText = rawData.get(i * 6 + j);
                DetectTimeSlot slot = new DetectTimeSlot();
                String[] parts = slotText.split(" ");
                slot.state = parts[0];
                String[] startAndEnd = parts[1].split("-");
                // An end of "24:00:00" is shown as "23:59:59"; for example, "00:00:00-24:00:00"
                // becomes "00:00:00-23:59:59", and saving keeps the new form.
                if (startAndEnd[1] != null && "24:00:00".equals(startAndEnd[1])) {
                    slot.timeRange = startAndEnd[0] + "-" + "23:59:59";
                } else {
                    slot.timeRange = parts[1];
                }
                schedules[i][j] = slot;
            }
        }
    }

    private void setToggleState(ImageView view, String state) {
        if (state.equals("1")) {
            view.setTag("on");
            view.setSelected(true);
        } else {
            view.setTag("off");
            view.setSelected(false);
        }
    }

    private void toggleCheck(ImageView view) {
        // Flips the slot between "off" and "on", keeping the tag and the selected look in step.
        if (view.getTag().equals("off")) {
            view.setTag("on");
            view.setSelected(true);
        } else {
            view.setTag("off");
            view.setSelected(false);
        }
    }

    private void openTimePicker(int index, String value) {
        Intent intent = new Intent();
        intent.setClass(this, DateSettingActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("time", value);
        this.goToActivityForResult(intent, 102);
    }

    private void initData() {
        ArrayList<String> rawData = this.getIntent().getStringArrayListExtra("time");
        parseSchedules(rawData);

        weeks = getResources().getStringArray(ArrayIdsAlt.week_short);
        // The screen always opens on day 0, the first entry of the week_short names.
        currentDay = 0;
        showDay(currentDay);
    }

    private void finishActivity() {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result with no data leaves the screen unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case 100: {
                // The chosen day comes back under "channelNum". The pending copy targets are
                // cleared because they were chosen for the previous day.
                currentDay = data.getIntExtra("channelNum", 0);
                dateText.setText(weeks[currentDay]);
                copyText.setText("");
                selectedDays = null;
                showDay(currentDay);
                break;
            }

            case 101: {
                // The copy targets are kept until save or the next day change, and their short
                // names are listed in the copy field.
                selectedDays = data.getIntegerArrayListExtra("usefulDays");
                StringBuffer sb = new StringBuffer();
                for (Integer day : selectedDays) {
                    sb.append(weeks[day] + " ");
                }
                copyText.setText(sb.toString());
                break;
            }

            case 102: {
                int index = data.getIntExtra("index", 0);
                String time = data.getStringExtra("time");
                // The returned range goes to the slot it was edited for, and that slot is switched
                // on.
                timeTexts[index].setText(time);
                setToggleState(checkIcons[index], "1");
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageEnter();

        setContentView(LayoutRes.device_module_detect_setting);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes the screen without setting a result, then passes the event on to
            // the superclass.
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
