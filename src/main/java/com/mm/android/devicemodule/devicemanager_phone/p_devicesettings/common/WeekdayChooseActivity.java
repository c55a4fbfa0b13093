/*
 * Lets the user pick days of the week and returns the choice to the caller. Type 1 is a single
 * choice that returns the tapped row as "channelNum" at once. Types 2 and 3 show an extra first
 * row that toggles all seven days, and they return the day list as "usefulDays" when Save is
 * tapped. With judgeLessThanMaxNum set, a day is added only while the caller's period map leaves
 * room under maxNum. getView tags each row's check image "on" or "off", and toggleDay reads that
 * tag to decide whether a tap selects or clears.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.ArrayIdsAlt;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.common.module.device.schedule.util.WeekUtils;

import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class WeekdayChooseActivity extends BaseListActivity {
    private String[] weekNames;
    private int type;
    private int currentWeek;
    private WeekdayAdapter adapter;
    /**
     * Holds selected day indices 0 to 6, or row positions for type 1. Types 1 and 2 replace it
     * with the list from the intent, and type 3 starts it with only index.
     */
    private ArrayList<Integer> usefulDays = new ArrayList<>();
    /**
     * Type 3's fixed day, which a tap can never clear.
     */
    private int index;
    /**
     * Maps WeekUtils day keys to each day's periods. canSelectDay and isNoDayFull read it to
     * enforce maxNum.
     */
    private HashMap<String, ArrayList<DetectWeekTimeBean>> allDetectTimeMap;
    private boolean judgeLessThanMaxNum;
    private boolean moreTypeKeepWeek;
    private int maxNum;

    // True when no day already holds maxNum or more periods
    private boolean isNoDayFull() {
        // Requires allDetectTimeMap to be non-null; it is only called when judgeLessThanMaxNum is
        // set. An empty map returns true and null lists count as not full. The limit here is
        // maxNum.
        Iterator<String> iterator = this.allDetectTimeMap.keySet().iterator();

        ArrayList<DetectWeekTimeBean> periods;
        // Stops at the first key whose list is non-null with size at least maxNum; for example,
        // with maxNum 6 and lists of 3 and 6 periods it returns false at the second key.
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            String key = iterator.next();
            periods = this.allDetectTimeMap.get(key);
        } while (periods == null || periods.size() < this.maxNum);

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.device_module_listtree);
        this.readIntentExtras();
        this.initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set to cancelled first; super still handles the key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.cancelAndFinish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onListItemClick(ListView listView, View itemView, int position, long id) {
        super.onListItemClick(listView, itemView, position, id);
        // The row's check image carries the on or off tag that toggleDay reads, so a tap anywhere
        // on the row acts like a tap on the image.
        this.toggleDay((ImageView) itemView.findViewById(IdRes.device_arrow), position);
    }

    private void cancelAndFinish() {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    private void initView() {
        ImageView backImage = (ImageView) this.findViewById(IdRes.title_left_image);
        backImage.setBackgroundResource(DrawableRes.title_btn_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeekdayChooseActivity.this.cancelAndFinish();
            }
        });
        TextView titleText = (TextView) this.findViewById(IdRes.title_center);
        titleText.setText(StringRes.common_title_date);
        View rightImage = this.findViewById(IdRes.title_right_image);
        rightImage.setVisibility(View.GONE);
        TextView saveText = (TextView) this.findViewById(IdRes.title_right_text);
        saveText.setVisibility(View.VISIBLE);
        saveText.setText(StringRes.common_save);
        if (this.type == 1) {
            saveText.setVisibility(View.INVISIBLE);
        }

        // Returns the current selection whatever the type; for type 1 the button is invisible, so
        // in practice only types 2 and 3 reach it.
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra("usefulDays", WeekdayChooseActivity.this.usefulDays);
                WeekdayChooseActivity.this.setResult(RESULT_OK, intent);
                WeekdayChooseActivity.this.finish();
            }
        });
        this.adapter = new WeekdayAdapter(this);
        this.setListAdapter(this.adapter);
    }

    private void readIntentExtras() {
        // Each optional extra is read only when present, so absent ones keep the field defaults:
        // no map, both flags false and maxNum 0.
        if (this.getIntent() != null && this.getIntent().getExtras().containsKey("all_detect_time_map")) {
            this.allDetectTimeMap = (HashMap) this.getIntent().getSerializableExtra("all_detect_time_map");
        }

        if (this.getIntent() != null && this.getIntent().getExtras().containsKey("judge_less_than_max_num")) {
            this.judgeLessThanMaxNum = this.getIntent().getBooleanExtra("judge_less_than_max_num", false);
        }

        if (this.getIntent() != null && this.getIntent().getExtras().containsKey("more_type_keep_week")) {
            this.moreTypeKeepWeek = this.getIntent().getBooleanExtra("more_type_keep_week", false);
        }

        if (this.getIntent() != null && this.getIntent().getExtras().containsKey("max_num")) {
            this.maxNum = this.getIntent().getIntExtra("max_num", 0);
        }

        // Type defaults to 1 when absent. A type outside 1 to 3 leaves weekNames null, so getCount
        // returns 0 and the list is empty.
        this.type = this.getIntent().getIntExtra("type", 1);
        if (this.type == 1) {
            // Type 1 uses the week array positions directly; types 2 and 3 use week_all, whose row
            // 0 toggleDay treats as the all-days row.
            this.weekNames = this.getResources().getStringArray(ArrayIdsAlt.week);
            this.usefulDays = this.getIntent().getIntegerArrayListExtra("usefulDays");
        } else if (this.type == 2) {
            this.weekNames = this.getResources().getStringArray(ArrayIdsAlt.week_all);
            if (this.getIntent() != null && this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("currentWeek")) {
                this.currentWeek = this.getIntent().getIntExtra("currentWeek", 0);
            }

            this.usefulDays = this.getIntent().getIntegerArrayListExtra("usefulDays");
        } else if (this.type == 3) {
            // Type 3 takes one fixed day from index and selects it from the start.
            this.index = this.getIntent().getIntExtra("index", 0);
            this.weekNames = this.getResources().getStringArray(ArrayIdsAlt.week_all);
            this.usefulDays.add(this.index);
        }

    }

    // Type 1 is a single choice; otherwise row 0 toggles all days and row n stands for day n - 1
    private void toggleDay(ImageView check, final int position) {
        if (this.type == 1) {
            // Tapping the row that is already selected does nothing; any other row replaces the
            // choice and closes the screen with that position.
            if (check.getTag().equals("on")) {
                return;
            }

            this.usefulDays.clear();
            this.usefulDays.add(position);
            this.adapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.putExtra("channelNum", position);
            this.setResult(RESULT_OK, intent);
            this.finish();
        } else {
            if (position == 0) {
                // Clearing "all" still keeps the type 3 index and, with moreTypeKeepWeek, the type 2
                // current week, because those days cannot be removed.
                if (check.getTag().equals("on")) {
                    this.usefulDays.clear();
                    if (this.type == 3) {
                        this.usefulDays.add(this.index);
                    } else if (this.type == 2 && this.moreTypeKeepWeek) {
                        this.usefulDays.add(this.currentWeek);
                    }
                } else if (this.judgeLessThanMaxNum) {
                    // Selecting every day is refused while any day already holds maxNum or more
                    // periods.
                    if (this.isNoDayFull()) {
                        this.selectAllDays();
                    } else {
                        this.showToast(this.getString(StringRes.schedule_time_max_item_tip));
                    }
                } else {
                    this.selectAllDays();
                }
            } else if (check.getTag().equals("on")) {
                // remove(Integer.valueOf(...)) removes by value, not by list index; for example,
                // tapping row 3 drops day 2 wherever it sits in the list.
                if (this.type == 3) {
                    if (this.index == position - 1) {
                        return;
                    }

                    this.usefulDays.remove(Integer.valueOf(position - 1));
                } else if (this.type == 2) {
                    if (this.moreTypeKeepWeek && this.currentWeek == position - 1) {
                        return;
                    }

                    this.usefulDays.remove(Integer.valueOf(position - 1));
                } else {
                    this.usefulDays.remove(Integer.valueOf(position - 1));
                }
            } else if (!this.usefulDays.contains(position - 1)) {
                if (this.judgeLessThanMaxNum) {
                    if (this.canSelectDay(position - 1, this.maxNum)) {
                        this.usefulDays.add(position - 1);
                    } else {
                        this.showToast(this.getString(StringRes.schedule_time_max_item_tip));
                    }
                } else {
                    this.usefulDays.add(position - 1);
                }
            }

            // Redraws every row so that the tags toggleDay reads and the all-days row follow the
            // new list.
            this.adapter.notifyDataSetChanged();
        }
    }

    private void selectAllDays() {
        // Adds only the days that are missing, keeping the existing order and avoiding duplicates,
        // so a list that held only days 0 to 6 ends with size 7 and row 0 shows as on.
        for (int day = 0; day < 7; ++day) {
            if (!this.usefulDays.contains(day)) {
                this.usefulDays.add(day);
            }
        }
    }

    /**
     * Allows a day only when the map has its key with a non-null list shorter than max; for
     * example, with max 6 a day with 5 periods is allowed but one with 6 is not, and a day missing
     * from the map is refused.
     */
    private boolean canSelectDay(int day, int max) {
        String key = WeekUtils.getDayKey(day);
        if (this.allDetectTimeMap != null && this.allDetectTimeMap.containsKey(key)) {
            ArrayList<DetectWeekTimeBean> periods = this.allDetectTimeMap.get(key);
            if (periods != null && periods.size() < max) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one row per weekNames entry; each row's checked state comes only from usefulDays.
     */
    private class WeekdayAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public WeekdayAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return WeekdayChooseActivity.this.weekNames == null ? 0 : WeekdayChooseActivity.this.weekNames.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are just their positions, because rows read weekNames and usefulDays directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(LayoutRes.device_module_device_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(IdRes.device_icon);
                holder.desc = (TextView) convertView.findViewById(IdRes.device_item_desc);
                holder.arrow = (ImageView) convertView.findViewById(IdRes.device_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.icon.setVisibility(View.GONE);
            holder.desc.setText(WeekdayChooseActivity.this.weekNames[position]);
            // Type 1 checks the row's own position. Otherwise row 0 is on only when usefulDays
            // holds seven entries, and row n follows day n - 1.
            if (WeekdayChooseActivity.this.type == 1) {
                if (WeekdayChooseActivity.this.usefulDays.contains(position)) {
                    holder.arrow.setTag("on");
                    holder.arrow.setBackgroundResource(DrawableRes.common_body_check_h);
                } else {
                    holder.arrow.setTag("off");
                    holder.arrow.setBackgroundResource(DrawableRes.common_body_check_n);
                }
            } else if (position == 0) {
                if (WeekdayChooseActivity.this.usefulDays.size() == 7) {
                    holder.arrow.setTag("on");
                    holder.arrow.setBackgroundResource(DrawableRes.common_body_check_h);
                } else {
                    holder.arrow.setTag("off");
                    holder.arrow.setBackgroundResource(DrawableRes.common_body_check_n);
                }
            } else if (WeekdayChooseActivity.this.usefulDays.contains(position - 1)) {
                holder.arrow.setTag("on");
                holder.arrow.setBackgroundResource(DrawableRes.common_body_check_h);
            } else {
                holder.arrow.setTag("off");
                holder.arrow.setBackgroundResource(DrawableRes.common_body_check_n);
            }

            // The listener is set on every bind so that a recycled row acts on its current
            // position.
            holder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WeekdayChooseActivity.this.toggleDay((ImageView) view, position);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView desc;
            ImageView arrow;
        }
    }
}
