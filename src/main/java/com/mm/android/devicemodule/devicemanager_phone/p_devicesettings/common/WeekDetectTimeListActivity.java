/*
 * Shows a week of detection time periods and saves them. The bundle supplies a map from day index
 * 0 to 6 to period lists, a device and a type string. A seven-column grid of day names switches
 * which day's periods the lower list shows. Saving flattens every day's periods into "<open>
 * <time>" strings. Depending on type, it either posts them on EventBus and closes at once, or
 * parses them into an 8 by 6 section table, writes that to the device and closes only after
 * success. Period edits arrive as WeekTimeUpdateEvent on the main thread.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.task.ArmScheduleSetTask;
import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.lib.module.device.logic.event.AlarmBoxInEvent;
import app.lib.module.device.logic.event.BlindInfoEvent;
import app.mobile.common.module.event.config.ConfigEvent;
import app.lib.module.device.logic.event.DisableLinkageTimeEvent;
import app.lib.module.device.logic.event.IpcOutLineAlarmEvent;
import app.lib.module.device.logic.event.IpcOutSideAlarmEvent;
import app.lib.module.device.logic.event.MotionAlarmEvent;
import app.lib.module.device.logic.event.MotionInfoEvent;
import app.lib.module.device.logic.event.NetAlarmEvent;
import app.lib.module.device.logic.event.WeekTimeUpdateEvent;
import app.provider3.ProviderHub;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DetectTimePeriodAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DetectTimeWeekAdapter;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the arm schedule callback so that the task started in saveArmSchedule reports its
 * outcome back through onSaved.
 */
public class WeekDetectTimeListActivity extends BaseActivity implements ArmScheduleSetTask.ArmScheduleSetCallback {
    /**
     * Maps day index 0 to 6 to that day's periods, in weekNames order. While it is null or empty,
     * both switching days and saving do nothing.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap;

    private DetectTimeWeekAdapter weekAdapter;
    private DetectTimePeriodAdapter periodAdapter;

    private RecyclerView weekRecycler;
    private RecyclerView periodRecycler;

    private CommonTitle titleBar;
    private View emptyView;
    private Device device;

    /**
     * Chooses the save route in saveResult. A value matching none of the known strings makes Save
     * do nothing, and the screen stays open.
     */
    private String type;

    private String[] weekNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView creates the adapters that bindEvent and initData use, and
        // initData then shows day 0.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_week_datect_time);
        initView();
        bindEvent();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeekTimeUpdateEvent event) {
        // Replaces the time of the period at the event's position in the day list currently shown
        // and redraws only that row; the position must be valid for that list.
        if (event != null) {
            periodAdapter.getItem(event.getPosition()).setTime(event.getTime());
            periodAdapter.notifyItemChanged(event.getPosition());
        }
    }

    private void initData() {
        // This order fixes what a day index means: index 0 is the first name here, which is also
        // key 0 of timeMap and cell 0 of the week grid.
        weekNames = new String[] {getString(StringRes.message_headdate_sunday), getString(StringRes.message_headdate_monday), getString(StringRes.message_headdate_tuesday), getString(StringRes.message_headdate_wednesday), getString(StringRes.message_headdate_thursday), getString(StringRes.message_headdate_friday), getString(StringRes.message_headdate_saturday)};
        this.weekAdapter.setItems(Utils.stringArrChangeToList(weekNames));
        readArgumentsAndShow(0);
    }

    private void readArgumentsAndShow(final int day) {
        // Each value is read only when its key is present, so a missing key keeps the field's
        // previous value; the requested day is shown afterwards.
        Bundle bundle = this.getBundle();
        if (bundle != null && bundle.containsKey("time")) {
            this.timeMap = (HashMap) bundle.getSerializable("time");
        }

        if (bundle != null && bundle.containsKey("device")) {
            this.device = (Device) bundle.getSerializable("device");
        }

        if (bundle != null && bundle.containsKey("type")) {
            this.type = bundle.getString("type");
        }

        this.showDay(day);
    }

    private void showDay(final int day) {
        // With no map or an empty map nothing changes, not even the empty view. A day with no
        // periods shows the empty view but leaves the previous list in the adapter.
        if (this.timeMap != null && this.timeMap.size() > 0) {
            ArrayList<DetectWeekTimeBean> periods = this.timeMap.get(day);
            if (periods != null && periods.size() > 0) {
                this.hideEmptyView();
                this.periodAdapter.setItems(periods);
            } else {
                this.showEmptyView();
            }
        }

    }

    private void hideEmptyView() {
        this.emptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        this.emptyView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        this.emptyView = this.findViewById(IdRes.ll_no_result);
        this.titleBar = this.findViewById(IdRes.title);
        this.initTitle();
        this.weekRecycler = this.findViewById(IdRes.rv_detect_time_week);
        // Seven columns so the seven day names sit in a single row.
        this.weekRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        this.weekAdapter = new DetectTimeWeekAdapter(LayoutRes.adapter_detect_time_week);
        this.weekRecycler.setAdapter(this.weekAdapter);
        this.periodRecycler = this.findViewById(IdRes.rv_period);
        this.periodRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.periodAdapter = new DetectTimePeriodAdapter(LayoutRes.fragment_device_detect_setting);
        this.periodRecycler.setAdapter(this.periodAdapter);
    }

    private void initTitle() {
        this.titleBar.setTitleLeft(DrawableRes.mobile_common_title_back);
        this.titleBar.setTitleTextCenter(StringRes.detect_time_title);
        this.titleBar.setTitleRight(StringRes.common_save);
        this.titleBar.setTextColorRight(ColorRes.mobile_common_title_right_btn_color_selector);
        this.titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Id 0 closes without saving, id 2 saves, and id 1 or any other id is ignored.
                switch (id) {
                    case 0:
                        WeekDetectTimeListActivity.this.finish();
                        break;
                    case 1:
                    default:
                        break;
                    case 2:
                        WeekDetectTimeListActivity.this.saveResult();
                }

            }
        });
    }

    private void saveResult() {
        if (this.timeMap != null && this.timeMap.size() > 0) {
            // Each entry is "<open> <time>", the form parseTimeSection splits on spaces; for
            // example, open 1 with time "08:00 - 17:30" gives "1 08:00 - 17:30".
            ArrayList times = new ArrayList();

            // Days are added in order 0 to 6, and the array builders read entry 6 * day + slot.
            // Each day must therefore add exactly six periods, 42 in all; missing entries become
            // blank sections.
            for (int day = 0; day < 7; ++day) {
                ArrayList<DetectWeekTimeBean> periods = this.timeMap.get(day);
                if (periods != null && periods.size() > 0) {
                    Iterator<DetectWeekTimeBean> iterator = periods.iterator();

                    while (iterator.hasNext()) {
                        DetectWeekTimeBean bean = iterator.next();
                        times.add(bean.getOpen() + " " + bean.getTime());
                    }
                }
            }

            // Nothing happens if no day had periods. Two types write to the device and close later
            // from a result callback; all the others post the list for the opener to handle and
            // close immediately.
            if (times.size() > 0) {
                if ("type_linkage_time_section".equals(this.type)) {
                    this.saveDisableLinkageTime(times);
                } else if ("type_motion_info".equals(this.type)) {
                    EventBus.getDefault().post(new MotionInfoEvent(times));
                    this.finish();
                } else if ("type_blind_Info".equals(this.type)) {
                    EventBus.getDefault().post(new BlindInfoEvent(times));
                    this.finish();
                } else if ("type_alarm_box".equals(this.type)) {
                    this.saveArmSchedule(times);
                } else if ("type_alarm_box_in".equals(this.type)) {
                    EventBus.getDefault().post(new AlarmBoxInEvent(times));
                    this.finish();
                } else if ("type_ipc_out_line_alarm".equals(this.type)) {
                    EventBus.getDefault().post(new IpcOutLineAlarmEvent(times));
                    this.finish();
                } else if ("type_ipc_out_side_alarm".equals(this.type)) {
                    EventBus.getDefault().post(new IpcOutSideAlarmEvent(times));
                    this.finish();
                } else if ("type_motion_alarm".equals(this.type)) {
                    EventBus.getDefault().post(new MotionAlarmEvent(times));
                    this.finish();
                } else if ("type_net_alarm".equals(this.type)) {
                    EventBus.getDefault().post(new NetAlarmEvent(times));
                    this.finish();
                } else if ("type_light_config".equals(this.type)) {
                    EventBus.getDefault().post(new ConfigEvent(times));
                    this.finish();
                }
            }
        }

    }

    // Expects "<enable> <begin HH:mm> <separator> <end HH:mm>"
    private SDK_TSECT parseTimeSection(String time) {
        SDK_TSECT section = new SDK_TSECT();
        // For "1 08:00 - 17:30" the parts are "1", "08:00", "-" and "17:30", giving enable 1,
        // begin 8:00:00 and end 17:30:00. The third token is never read, and fewer than four
        // tokens or non-numeric fields throw.
        String[] parts = time.split(" ");
        section.bEnable = Integer.valueOf(parts[0]);
        String begin = parts[1];
        String end = parts[3];
        String[] beginParts = begin.split(":");
        String[] endParts = end.split(":");
        section.iBeginHour = Integer.parseInt(beginParts[0]);
        section.iBeginMin = Integer.parseInt(beginParts[1]);
        section.iBeginSec = 0;
        section.iEndHour = Integer.parseInt(endParts[0]);
        section.iEndMin = Integer.parseInt(endParts[1]);
        section.iEndSec = 0;
        return section;
    }

    private void bindEvent() {
        // Tapping a day only changes which list is shown; timeMap itself is left as it is.
        this.weekAdapter.setWeekSelectListener(new DetectTimeWeekAdapter.OnWeekSelectedListener() {
            @Override
            public void onWeekSelected(int day) {
                WeekDetectTimeListActivity.this.showDay(day);
            }
        });
    }

    private void saveArmSchedule(ArrayList<String> times) {
        // 8 rows of 6 sections; only the first 7 rows (the week days) are filled from the list
        SDK_TSECT[][] sections = (SDK_TSECT[][]) Array.newInstance(SDK_TSECT.class, new int[]{8, 6});
        if (times != null) {
            for (int day = 0; day < 8; ++day) {
                for (int slot = 0; slot < 6; ++slot) {
                    // For example, day 2, slot 3 reads entry 15. Row 7 and missing entries get blank
                    // sections, so no cell is ever null when times is given.
                    if (day < 7 && 6 * day + slot < times.size()) {
                        String time = times.get(6 * day + slot);
                        SDK_TSECT section = this.parseTimeSection(time);
                        sections[day][slot] = section;
                    } else {
                        SDK_TSECT emptySection = new SDK_TSECT();
                        sections[day][slot] = emptySection;
                    }
                }
            }
        }

        NET_CFG_ARMSCHEDULE_INFO info = new NET_CFG_ARMSCHEDULE_INFO();
        // The schedule is always sent enabled, and the progress dialog stays up until onSaved
        // hides it.
        info.bEnable = true;
        info.stuTimeSection = sections;
        this.showProgressDialog(this.getString(StringRes.common_msg_wait), false);
        (new ArmScheduleSetTask(this.device, this, info)).execute(new String[0]);
    }

    private void saveDisableLinkageTime(final ArrayList<String> times) {
        // The handler below closes this dialog on either outcome.
        this.showProgressDialog(StringRes.common_msg_wait, false);
        // This handler is created on the calling thread, the UI thread when Save starts it, so
        // results from the worker thread are handled there. Message 1 carries the saved config and
        // closes the screen; message 2 carries the SDK error, shows a failure toast and keeps the
        // screen open for another try.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                WeekDetectTimeListActivity.this.hindProgressDialog();
                switch (message.what) {
                    case 1:
                        WeekDetectTimeListActivity.this.showToast(WeekDetectTimeListActivity.this.getString(StringRes.motion_area_save_succeed));
                        EventBus.getDefault().post(new DisableLinkageTimeEvent((NET_CFG_DISABLE_LINKAGE_TIME_SECTION) message.obj));
                        WeekDetectTimeListActivity.this.finish();
                        break;
                    case 2:
                        WeekDetectTimeListActivity.this.showToast(WeekDetectTimeListActivity.this.getString(StringRes.motion_area_save_failed));
                }

            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                // Runs on the worker thread; the login handle is looked up for the device read
                // from the bundle.
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(WeekDetectTimeListActivity.this.device);
                // Built the same way as in saveArmSchedule: entry 6 * day + slot fills row day,
                // while row 7 and any missing entries get blank sections.
                SDK_TSECT[][] sections = (SDK_TSECT[][]) Array.newInstance(SDK_TSECT.class, new int[]{8, 6});
                if (times != null) {
                    for (int day = 0; day < 8; ++day) {
                        for (int slot = 0; slot < 6; ++slot) {
                            if (day < 7 && 6 * day + slot < times.size()) {
                                String time = times.get(6 * day + slot);
                                SDK_TSECT section = WeekDetectTimeListActivity.this.parseTimeSection(time);
                                sections[day][slot] = section;
                            } else {
                                SDK_TSECT emptySection = new SDK_TSECT();
                                sections[day][slot] = emptySection;
                            }
                        }
                    }
                }

                NET_CFG_DISABLE_LINKAGE_TIME_SECTION config = new NET_CFG_DISABLE_LINKAGE_TIME_SECTION();
                config.bEnable = true;
                config.stuTimeSection = sections;
                // Writes the whole table with a 15000 wait; the boolean result decides which
                // message the handler receives.
                boolean saved = INetSDK.SetConfig(loginHandle.handle, 9301, -1, config, 15000, null, null);
                if (saved) {
                    LogHelper.d("gdmss", "Set DisableLinkageTimeSection Succeed!", null);
                    handler.obtainMessage(1, config).sendToTarget();
                } else {
                    LogHelper.d("gdmss", "Set DisableLinkageTimeSection Failed!, error is" + INetSDK.GetLastError(), null);
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }

            }
        };
        (new RxThread()).createThread(task);
    }

    @Override
    public void onSaved(int result) {
        this.hindProgressDialog();
        if (result == 0) {
            this.showToast(this.getString(StringRes.motion_area_save_succeed));
            this.finish();
        } else {
            this.showToast(ProviderHub.getMainProvider().getErrorMessage(this, result, ""), 0);
        }
    }
}
