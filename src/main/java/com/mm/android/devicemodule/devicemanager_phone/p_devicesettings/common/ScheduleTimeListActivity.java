/*
 * Shows and edits a device's weekly schedule of time sections, one day at a time, and saves it
 * back to the cloud service. loadArguments reads a LightTimeSectionInfo and a Device from the
 * launch bundle, and buildTimeMap turns the rules into timeMap, which maps each weekday key to
 * "HH:mm - HH:mm" beans. The week grid picks which day the period list shows. Adding or editing an
 * item opens ScheduleTimeSettingActivity with a copy of the map, and its WeekTimeAddEvent or
 * WeekTimeUpdateEvent results change timeMap here. Saving turns the map back into TimeSlice rules
 * on a worker thread and reports the outcome through handler.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import app.common.module.device.schedule.event.WeekTimeAddEvent;
import app.common.module.device.schedule.event.WeekTimeUpdateEvent;
import app.common.module.device.schedule.util.WeekUtils;

import com.mm.android.devicemodule.devicemanager_phone.adapter.DetectTimeWeekAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ScheduleTimePeriodAdapter;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleTimeListActivity extends BaseActivity {
    private CommonTitle titleBar;
    private RecyclerView weekRecycler;
    private RecyclerView periodRecycler;
    private View addButton;
    private DetectTimeWeekAdapter weekAdapter;
    private ScheduleTimePeriodAdapter periodAdapter;
    /**
     * Day key to that day's periods in "HH:mm - HH:mm" form. It stays null when the bundle has no
     * "time_section_info", and then showDay and saveTimeSections do nothing.
     */
    private HashMap<String, ArrayList<DetectWeekTimeBean>> timeMap;
    private String[] weekNames;
    /**
     * Only channels whose id equals this value get the edited rules when saving.
     */
    private int channelId = 0;
    /**
     * Holds the object that is both read at start and changed and sent when saving, so channels
     * other than channelId go back with their rules as loaded.
     */
    private LightTimeSectionInfo sectionInfo;
    private Device device;
    private View noResultView;

    /**
     * Title click ids: 0 closes the screen without saving and 2 starts the save; other ids are
     * ignored.
     */
    private void initTitle() {
        this.titleBar.setTitleLeft(DrawableRes.mobile_common_title_back);
        this.titleBar.setTitleTextCenter(StringRes.detect_time_title);
        this.titleBar.setTitleRight(StringRes.common_save);
        this.titleBar.setTextColorRight(ColorRes.mobile_common_title_right_btn_color_selector);
        this.titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case 0:
                        ScheduleTimeListActivity.this.finish();
                        break;
                    case 2:
                        ScheduleTimeListActivity.this.saveTimeSections();
                        break;
                }
            }
        });
    }

    private void showEmptyView() {
        this.noResultView.setVisibility(View.VISIBLE);
        this.periodRecycler.setVisibility(View.GONE);
    }

    /**
     * Switches between the empty view and the period list for one day key. A missing key or an
     * empty list shows the empty view. If the map itself is null or empty, neither view is
     * touched.
     */
    private void showDay(String weekKey) {
        if (this.timeMap != null && this.timeMap.size() > 0) {
            ArrayList<DetectWeekTimeBean> timeList = this.timeMap.get(weekKey);
            if (timeList == null || timeList.size() <= 0) {
                showEmptyView();
            } else {
                showListView();
                this.periodAdapter.setItems(timeList);
            }
        }
    }

    /**
     * Runs only when the map has entries. The network call runs in doTask on a thread from
     * RxThread, and the result comes back to the UI as message 1 (saved) or 2 (failed) on handler.
     */
    private void saveTimeSections() {
        if (this.timeMap != null && this.timeMap.size() > 0) {
            // A second quick tap is dropped, so a second save with its own progress dialog is not
            // started.
            if (!UIUtils.isFastDoubleClick()) {
                showProgressDialog(StringRes.common_msg_wait, false);
                BaseRxOnSubscribe s = new BaseRxOnSubscribe(this.handler) {
                    @Override
                    public void doTask() throws BusinessException {
                        ArrayList<DetectWeekTimeBean> timeList;
                        List<TimeSlice> detectTimeList = new ArrayList<>();
                        // Walks day indexes 0 up to the map's size, with each index turned into a
                        // key by WeekUtils.getWeekKey. Because buildTimeMap adds an entry for
                        // every one of the seven names, the map normally holds seven keys.
                        for (int i = 0; i < ScheduleTimeListActivity.this.timeMap.size(); i++) {
                            String weekKey = WeekUtils.getWeekKey(i);
                            if ((timeList = ScheduleTimeListActivity.this.timeMap.get(weekKey)) != null && timeList.size() > 0) {
                                Iterator<DetectWeekTimeBean> it = timeList.iterator();
                                while (it.hasNext()) {
                                    DetectWeekTimeBean bean = it.next();
                                    // Each bean becomes one slice for that day; for example "08:30
                                    // - 17:45" gives begin "T083000" and end "T174500".
                                    detectTimeList.add(new TimeSlice(WeekUtils.getWeekKey(i), ScheduleTimeListActivity.this.formatTimeBoundary(bean, 0), ScheduleTimeListActivity.this.formatTimeBoundary(bean, 1)));
                                }
                            }
                        }
                        // Replaces the whole rule list of the matching channel, so periods deleted
                        // on this screen are gone from the saved data too.
                        for (ChannelsElement e : ScheduleTimeListActivity.this.sectionInfo.getChannels()) {
                            if (e.getChannelId() == ScheduleTimeListActivity.this.channelId) {
                                e.setRules(detectTimeList);
                            }
                        }
                        // Blocking call with a 15000 timeout value, made off the main thread. A
                        // true result counts as success and anything else as failure.
                        if (ProviderHub.getSaasProvider().saveLightTimeSection(ScheduleTimeListActivity.this.device.getCloudDevice().getSN(), ScheduleTimeListActivity.this.sectionInfo, 15000)) {
                            ScheduleTimeListActivity.this.handler.obtainMessage(1).sendToTarget();
                        } else {
                            ScheduleTimeListActivity.this.handler.obtainMessage(2).sendToTarget();
                        }
                    }
                };
                new RxThread().createThread(s);
            }
        }
    }

    private void showListView() {
        this.noResultView.setVisibility(View.GONE);
        this.periodRecycler.setVisibility(View.VISIBLE);
    }

    // Turns a device time such as "THHmmss" into "HH:mm".
    private String formatTime(String deviceTime) {
        // Null or empty input comes back unchanged. Otherwise characters 1–2 give the hour and 3–4
        // the minute, for example "T083000" becomes "08:30"; the seconds are dropped.
        if (!StringUtils.notNullNorEmpty(deviceTime)) {
            return deviceTime;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(deviceTime.substring(1, 3)).append(":").append(deviceTime.substring(3, 5));
        return sb.toString();
    }

    private void loadArguments(String weekKey) {
        Bundle arguments = getBundle();
        // The map is built from the section info right here, so it always matches the loaded
        // sectionInfo.
        if (arguments != null && arguments.containsKey("time_section_info")) {
            this.sectionInfo = (LightTimeSectionInfo) arguments.getSerializable("time_section_info");
            this.timeMap = buildTimeMap(this.sectionInfo);
        }
        if (arguments != null && arguments.containsKey("device")) {
            this.device = (Device) arguments.getSerializable("device");
        }
        // Shows the chosen day once the map is ready. With no section info the map is null and
        // this does nothing.
        showDay(weekKey);
    }

    /**
     * Wires the week grid, the add button and the period list. The adapters must already exist, so
     * this runs after initView.
     */
    private void bindEvent() {
        this.weekAdapter.setWeekSelectListener(new DetectTimeWeekAdapter.OnWeekSelectedListener() {
            @Override
            public void onWeekSelected(int position) {
                ScheduleTimeListActivity.this.showDay(WeekUtils.getWeekKey(position));
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuses to add when the selected day has no entry or already has 6 or more
                // periods, so this button allows at most six per day.
                if (!ScheduleTimeListActivity.this.timeMap.containsKey(WeekUtils.getWeekKey(ScheduleTimeListActivity.this.weekAdapter.getSelectedPosition())) || ScheduleTimeListActivity.this.timeMap.get(WeekUtils.getWeekKey(ScheduleTimeListActivity.this.weekAdapter.getSelectedPosition())) == null || ScheduleTimeListActivity.this.timeMap.get(WeekUtils.getWeekKey(ScheduleTimeListActivity.this.weekAdapter.getSelectedPosition())).size() >= 6) {
                    ScheduleTimeListActivity.this.showToast(ScheduleTimeListActivity.this.getString(StringRes.schedule_time_max_item_tip));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("add_new_item", true);
                bundle.putInt("week_position", ScheduleTimeListActivity.this.weekAdapter.getSelectedPosition());
                // The setting screen gets the whole map through the bundle; changes come back only
                // as events, not through this object.
                bundle.putSerializable("all_detect_time_map", ScheduleTimeListActivity.this.timeMap);
                ScheduleTimeListActivity.this.goToActivity(ScheduleTimeSettingActivity.class, bundle);
            }
        });
        this.periodAdapter.setOnItemClickListener(new ScheduleTimePeriodAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                DetectWeekTimeBean bean = ScheduleTimeListActivity.this.periodAdapter.getItem(position);
                Bundle bundle = new Bundle();
                // Sends the item's current "HH:mm - HH:mm" text and its list position; the update
                // event later uses that position to find the item again.
                bundle.putString("time", bean.getTime());
                bundle.putInt("Position", position);
                bundle.putInt("week_position", ScheduleTimeListActivity.this.weekAdapter.getSelectedPosition());
                bundle.putSerializable("all_detect_time_map", ScheduleTimeListActivity.this.timeMap);
                ScheduleTimeListActivity.this.goToActivity(ScheduleTimeSettingActivity.class, bundle);
            }
        });
        this.periodAdapter.setOnDeleteListener(new ScheduleTimePeriodAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                String week = WeekUtils.getWeekKey(ScheduleTimeListActivity.this.weekAdapter.getSelectedPosition());
                ArrayList<DetectWeekTimeBean> day = ScheduleTimeListActivity.this.timeMap.get(week);
                // Removes the first element equal to the tapped item from the day's list, then
                // showDay redraws the list and shows the empty view when the last period goes.
                if (day != null && day.contains(ScheduleTimeListActivity.this.periodAdapter.getItem(position))) {
                    day.remove(ScheduleTimeListActivity.this.periodAdapter.getItem(position));
                }
                ScheduleTimeListActivity.this.showDay(week);
            }
        });
    }

    private void initData() {
        // Names are in Sunday-to-Saturday order for the seven-column grid. They must be set before
        // loadArguments, because buildTimeMap loops over weekNames.length to fill in missing days.
        this.weekNames = new String[]{getString(StringRes.message_headdate_sunday), getString(StringRes.message_headdate_monday), getString(StringRes.message_headdate_tuesday), getString(StringRes.message_headdate_wednesday), getString(StringRes.message_headdate_thursday), getString(StringRes.message_headdate_friday), getString(StringRes.message_headdate_saturday)};
        this.weekAdapter.setItems(Utils.stringArrChangeToList(this.weekNames));
        loadArguments("Sunday");
    }

    private void initView() {
        this.noResultView = findViewById(IdRes.ll_no_result);
        this.addButton = findViewById(IdRes.iv_add_new_detect_time);
        this.addButton.setVisibility(View.VISIBLE);
        this.titleBar = (CommonTitle) findViewById(IdRes.title);
        initTitle();
        this.weekRecycler = (RecyclerView) findViewById(IdRes.rv_detect_time_week);
        // Seven columns put the whole week in one row.
        this.weekRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        this.weekAdapter = new DetectTimeWeekAdapter(LayoutRes.adapter_detect_time_week);
        this.weekRecycler.setAdapter(this.weekAdapter);
        this.periodRecycler = (RecyclerView) findViewById(IdRes.rv_period);
        this.periodRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.periodAdapter = new ScheduleTimePeriodAdapter(LayoutRes.fragment_device_schedule_time_setting);
        this.periodRecycler.setAdapter(this.periodAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_week_schedule_datect_time);
        // View setup, then listeners, then data: bindEvent needs the adapters from initView, and
        // initData needs both.
        initView();
        bindEvent();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeekTimeUpdateEvent event) {
        if (event != null) {
            if (event.getWeekdays() == null || event.getWeekdays().size() <= 0) {
                if (StringUtils.notNullNorEmpty(event.getTime())) {
                    this.periodAdapter.getItem(event.getPosition()).setTime(event.getTime());
                    this.periodAdapter.notifyItemChanged(event.getPosition());
                }
            } else {
                // Without this, the current day would get a duplicate of the edited period next to
                // the updated one.
                removeCurrentWeekDay(event);
                addTimesToWeeks(event.getWeekdays(), event.getTime());
                this.periodAdapter.getItem(event.getPosition()).setTime(event.getTime());
                this.periodAdapter.notifyItemChanged(event.getPosition());
            }
        }
    }

    /**
     * Appends a new bean with the same time to the list of each given day index, then redraws the
     * selected day. For example, weekdays [1, 3] and "09:00 - 10:00" add that period to both of
     * those days.
     */
    private void addTimesToWeeks(List<Integer> weekPositions, String time) {
        for (Integer weekPosition : weekPositions) {
            int positionNew = weekPosition.intValue();
            String week = WeekUtils.getWeekKey(positionNew);
            ArrayList<DetectWeekTimeBean> dayTimes = this.timeMap.get(week);
            if (dayTimes != null) {
                dayTimes.add(new DetectWeekTimeBean(time));
            } else {
                new ArrayList<DetectWeekTimeBean>().add(new DetectWeekTimeBean(time));
            }
        }
        // Redraws the selected day in case it was one of the days changed.
        String selectWeekName = WeekUtils.getWeekKey(this.weekAdapter.getSelectedPosition());
        showDay(selectWeekName);
    }

    /**
     * Groups slices by their period string, in rule order, across all channels, and converts both
     * ends with formatTime. Days with no rules still get an empty list at the end.
     */
    private HashMap<String, ArrayList<DetectWeekTimeBean>> buildTimeMap(LightTimeSectionInfo lightTimeSectionInfo) {
        HashMap<String, ArrayList<DetectWeekTimeBean>> hashMap = new HashMap<>();
        if (lightTimeSectionInfo != null && lightTimeSectionInfo.getChannels() != null && lightTimeSectionInfo.getChannels().size() > 0) {
            List<ChannelsElement> channelsElementList = lightTimeSectionInfo.getChannels();
            if (channelsElementList != null && channelsElementList.size() > 0) {
                for (ChannelsElement channelsElement : channelsElementList) {
                    if (!(channelsElement == null || channelsElement.getRules() == null || channelsElement.getRules().size() <= 0)) {
                        List<TimeSlice> rules = channelsElement.getRules();
                        if (rules != null && rules.size() > 0) {
                            for (TimeSlice timeSlice : rules) {
                                // A slice with an empty period, begin or end is skipped entirely.
                                if (StringUtils.notNullNorEmpty(timeSlice.getPeriod()) && StringUtils.notNullNorEmpty(timeSlice.getBeginTime()) && StringUtils.notNullNorEmpty(timeSlice.getEndTime())) {
                                    String weekName = timeSlice.getPeriod();
                                    // For example, begin "T083000" and end "T174500" give the
                                    // display text "08:30 - 17:45".
                                    String time = formatTime(timeSlice.getBeginTime()) + " - " + formatTime(timeSlice.getEndTime());
                                    if (!hashMap.containsKey(weekName)) {
                                        ArrayList<DetectWeekTimeBean> timeList = new ArrayList<>();
                                        timeList.add(new DetectWeekTimeBean(time));
                                        hashMap.put(weekName, timeList);
                                    } else if (hashMap.get(weekName) != null) {
                                        hashMap.get(weekName).add(new DetectWeekTimeBean(time));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every weekday gets an entry, even without any time section.
        for (int i = 0; i < this.weekNames.length; i++) {
            if (!hashMap.containsKey(WeekUtils.getWeekKey(i))) {
                hashMap.put(WeekUtils.getWeekKey(i), new ArrayList<>());
            }
        }
        return hashMap;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeekTimeAddEvent event) {
        if (event != null) {
            if (event.getWeekdays() == null || event.getWeekdays().size() <= 0) {
                if (StringUtils.notNullNorEmpty(event.getTime())) {
                    String week = WeekUtils.getWeekKey(event.getWeekPosition());
                    ArrayList<DetectWeekTimeBean> list = this.timeMap.get(week);
                    if (list != null) {
                        list.add(new DetectWeekTimeBean(event.getTime()));
                    } else {
                        ArrayList<DetectWeekTimeBean> timeList = new ArrayList<>();
                        timeList.add(new DetectWeekTimeBean(event.getTime()));
                        this.timeMap.put(week, timeList);
                    }
                    // Redraws the day that is selected now, which may differ from the day that got
                    // the new item.
                    showDay(WeekUtils.getWeekKey(this.weekAdapter.getSelectedPosition()));
                }
            } else {
                addTimesToWeeks(event.getWeekdays(), event.getTime());
            }
        }
    }

    /**
     * Changes the event's own weekday list, removing every entry equal to the selected day index.
     */
    private void removeCurrentWeekDay(WeekTimeUpdateEvent addEvent) {
        if (addEvent.getWeekdays().contains(Integer.valueOf(this.weekAdapter.getSelectedPosition()))) {
            Iterator<Integer> iterator = addEvent.getWeekdays().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().intValue() == this.weekAdapter.getSelectedPosition()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Runs on the thread that created the activity. It always closes the progress dialog first.
     * Message 1 shows success and closes the screen; any other message shows the failure toast and
     * keeps the edits.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ScheduleTimeListActivity.this.hindProgressDialog();
            if (msg.what == 1) {
                ScheduleTimeListActivity.this.showToast(ScheduleTimeListActivity.this.getString(StringRes.motion_area_save_succeed));
                ScheduleTimeListActivity.this.finish();
                return;
            }
            ScheduleTimeListActivity.this.showToast(ScheduleTimeListActivity.this.getString(StringRes.motion_area_save_failed));
        }
    };

    // Takes one end of "HH:mm - HH:mm" and turns it into "THHmm00".
    private String formatTimeBoundary(DetectWeekTimeBean bean, int boundaryIndex) {
        // With index 0 the start is used and with index 1 the end; for example "08:30 - 17:45"
        // with index 1 gives "T174500". The seconds are always written as "00".
        String time = bean.getTime();
        String[] boundaries = time.split(" - ");
        if (!(boundaries == null || boundaries[boundaryIndex] == null)) {
            String[] hourMinute = boundaries[boundaryIndex].split(":");
            StringBuilder sb = new StringBuilder();
            sb.append("T").append(hourMinute[0]).append(hourMinute[1]).append("00");
            time = sb.toString();
        }
        return time;
    }
}
