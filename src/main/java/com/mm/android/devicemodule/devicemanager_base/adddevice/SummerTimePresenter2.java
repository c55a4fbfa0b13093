/*
 * Loads, shows and saves a device's daylight-saving settings for a time-zone screen, driving a
 * TimeZoneView. The constructor puts a default range on the view and picks a city whose zone text
 * matches the phone's raw GMT offset. loadTimeZoneInfo fetches the device's stored info on a
 * background thread and posts it to a Handler, which fills in the city label, summer-time switch
 * and range. saveSettings reads cityIndex, summerMode and the start and end strings set from the
 * view, checks the range, then sends either a by-day or a by-week request, each reporting back
 * through its own Handler. The listener callbacks refresh the city label and range from a returned
 * device entity.
 */
package com.mm.android.devicemodule.devicemanager_base.adddevice;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.GetDeviceTimeInfoTask;
import com.cloud.buss.task.GetDeviceTimeZoneTask;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.contract.TimeZoneView;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;
import java.util.TimeZone;

public class SummerTimePresenter2 implements SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener,
        GetDeviceTimeZoneTask.GetDeviceTimeZoneListener, GetDeviceTimeInfoTask.GetDeviceTimeInfoListener {

    private TimeZoneView view;
    /**
     * Set through setChanged; when true, handleBack asks for confirmation before leaving.
     */
    private boolean changed = false;
    private Activity activity;
    /**
     * Index into CityHelper's city list used by saveSettings; it changes only through
     * setCityIndex, including when loaded info carries an area index.
     */
    private int cityIndex = 0;
    // 1 = by day, 2 = by week
    private int summerMode = 1;
    /**
     * Last info loaded from the device; applySummerInfo reads its mode and times.
     */
    private SummerTimeInfo summerTimeInfo;
    private DeviceEntity device;

    /**
     * Range strings shown in the view and read by saveSettings; in day mode they look like the
     * default 03-01 00:00.
     */
    private String startTime;
    private String endTime;

    /**
     * The default range reaches the view before any device data is loaded, so the pickers have
     * values from the start.
     */
    public SummerTimePresenter2(Activity activity, TimeZoneView view, DeviceEntity device) {
        this.activity = activity;
        this.view = view;
        this.device = device;
        startTime = "03-01 00:00";
        endTime = "11-01 00:00";
        view.setFromTime(startTime);
        view.setToTime(endTime);
        matchCurrentCity();
    }

    /**
     * Turns a value with at least four dash-separated parts into display form, so 03-01-02-30
     * becomes 03-01 02:30; extra parts are dropped, and fewer than four throws
     * ArrayIndexOutOfBoundsException.
     */
    private String toDisplayTime(String index) {
        String[] indexs = index.split("-");
        return indexs[0] + "-" + indexs[1] + " " + indexs[2] + ":" + indexs[3];
    }


    /**
     * Uses the default zone's raw offset, which leaves daylight saving out; for UTC+8 this gives
     * GMT+08:00.
     */
    private String getGmtOffset() {
        return formatGmtOffset(true, true, TimeZone.getDefault().getRawOffset());
    }

    /**
     * Takes the first city whose zone text contains the offset without its GMT prefix, such as
     * +08:00, stores its id on the device and shows it as (zone)name. With no match the device and
     * label stay as they were.
     */
    private void matchCurrentCity() {
        List<CityHelper.City> cityList = CityHelper.getHelper().getCityList(activity);
        for (CityHelper.City city : cityList) {
            if (city.getTimeZone().contains(getGmtOffset().substring(3))) {
                device.setAreaIndex(city.getId());
                String cityInfo = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                view.setUtcText(cityInfo);
                break;
            }
        }
    }

    /**
     * Cuts at the last colon, so 03-01 02:30:00 becomes 03-01 02:30. A non-empty string without a
     * colon gives an empty string, because the cut index is 0.
     */
    private String trimSeconds(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        int i = time.contains(":") ? time.lastIndexOf(":") : 0;
        return time.substring(0, i);
    }

    /**
     * Shows loading, then asks for the info of serial sn with a 15000 timeout on a thread started
     * by RxThread; the result comes back as message 1 to the Handler below.
     */
    public void loadTimeZoneInfo(String sn) {
        LogHelper.d("blue", "getTimeZoneInfo start",null);
        view.showLoading();
        // A Handler built with no Looper argument binds to the calling thread's Looper, so this
        // method must run on a thread that has one, and the view updates below run there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                LogHelper.d("blue", "getTimeZoneInfo over",null);
                view.hideLoading();
                // doTask posts only what 1; any other value shows the load-failed toast. A null
                // object with what 1 hides loading and changes nothing else.
                switch (msg.what) {
                    case 1:
                        SummerTimeInfo summerTimeInfo = (SummerTimeInfo) msg.obj;
                        if (summerTimeInfo != null) {
                            SummerTimePresenter2.this.summerTimeInfo = summerTimeInfo;
                            // The area index must parse as an integer; otherwise Integer.valueOf
                            // throws NumberFormatException.
                            String areaIndex = summerTimeInfo.getAreaIndex();
                            if (!TextUtils.isEmpty(areaIndex)) {
                                setCityIndex(Integer.valueOf(areaIndex));
                                device.setAreaIndex(Integer.valueOf(areaIndex));
                                CityHelper.City city = CityHelper.getHelper().getCityByIndex(activity, Integer.valueOf(areaIndex));
                                String cityInfo = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                                view.setUtcText(cityInfo);
                            }
                            // Whether the summer-time section is shown, and in which mode, depends
                            // on the info carrying both times for its mode.
                            boolean sucess = hasValidSummerInfo(summerTimeInfo);
                            applySummerInfo(sucess);
                        }
                        break;
                    default:
                        view.showToast4(activity.getString(StringRes.common_msg_get_cfg_failed), Toast.LENGTH_SHORT);
                        break;
                }

            }
        };

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {

                LogHelper.d("blue", "getTimeZoneInfo doTask1",null);
                SummerTimeInfo summerTime = ((ProviderHub) null).getSaasProvider()
                        .getTimeZoneInfo(sn, 15000);
                LogHelper.d("blue", "getTimeZoneInfo doTask2",null);
                // When getHander returns null, no message is posted and the result is only logged.
                Handler hander = getHander();
                if (hander != null)
                {
                    LogHelper.d("blue", "getTimeZoneInfo doTask3",null);
                    hander.obtainMessage(1, summerTime).sendToTarget();
                }
                else
                {
                    LogHelper.d("blue", "getTimeZoneInfo doTask3 handler = null",null);
                }

            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * An empty mode is treated like day mode, needing both day times non-empty; week mode needs
     * both week times instead, and none or any unknown mode gives false.
     */
    private boolean hasValidSummerInfo(SummerTimeInfo info) {
        if (info == null) {
            return false;
        }
        String mode = info.getMode();
        if (TextUtils.isEmpty(mode)
                || DeviceConstantHelper.SummerTimeMode.day.name().equalsIgnoreCase(mode)) {
            return !TextUtils.isEmpty(info.getBeginSumTime()) && !TextUtils.isEmpty(info.getEndSumTime());
        } else if (DeviceConstantHelper.SummerTimeMode.week.name().equalsIgnoreCase(mode)) {
            return !TextUtils.isEmpty(info.getBeginWeekSumTime()) && !TextUtils.isEmpty(info.getEndWeekSumTime());
        } else if (DeviceConstantHelper.SummerTimeMode.none.name().equalsIgnoreCase(mode)) {
            return false;
        }
        return false;
    }

    /**
     * Reads HH:mm:ss as seconds, so 02:30:15 gives 7200 + 1800 + 15 = 9015; with no colon the
     * result is 0. Three parts are required, and HH:mm alone throws
     * ArrayIndexOutOfBoundsException.
     */
    private int toSeconds(String time) {
        if (!time.contains(":")) {
            return 0;
        } else {
            String[] day = time.split(":");
            return Integer.valueOf(day[0]) * 60 * 60 + Integer.valueOf(day[1]) * 60 + Integer.valueOf(day[2]);
        }
    }

    /**
     * For week values such as 3-6 and 3-7, decides whether the end is the next day and less than
     * an hour after the start. Dashes are removed and the rest is read as a number, giving 36 and
     * 37, a difference of exactly 1.
     */
    private boolean isNextDayRange(String startDayWeek, String endDayWeek, String startDayTime, String endDayTime) {
        if (startDayWeek.contains("-") && endDayWeek.contains("-") && startDayTime.contains(":") && endDayTime.contains(":")) {
            // When the end ends in 0, every 0 in it becomes 7, so 2-0 reads as 2-7 and counts as
            // the day after 2-6.
            if (endDayWeek.endsWith("0")) {
                endDayWeek = endDayWeek.replace("0", "7");
            }

            int startDay = Integer.valueOf(startDayWeek.replace("-", ""));
            int endDay = Integer.valueOf(endDayWeek.replace("-", ""));

            if (endDay - startDay == 1) {
                // Adding 86400 bridges midnight: start 23:30:00 (84600) and end 00:20:00 (1200)
                // give (86400 + 1200 - 84600 - 1) / 3600 = 2999 / 3600 = 0, which is below 1, so
                // true.
                return (86400 + toSeconds(endDayTime) - toSeconds(startDayTime) - 1) / (60 * 60) < 1;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Returns true when the range between the two week times is shorter than one hour.
     */
    public boolean isSummerRangeValid(String startDayWithTime, String endDayWeekWithTime) {
        // Each argument needs a space between its day or week part and its time part; without one
        // the result is false.
        if (!startDayWithTime.contains(" ") || !endDayWeekWithTime.contains(" ")) {
            return false;
        }
        String[] startDays = startDayWithTime.split(" ");
        String[] endDayWeeks = endDayWeekWithTime.split(" ");
        String startDayWeek = startDays[0];
        String startDayTime = startDays[1];
        String endDayWeek = endDayWeeks[0];
        String endDayTime = endDayWeeks[1];

        boolean valid = true;
        //day
        if (startDayWeek.equals(endDayWeek)) {
            // Integer division gives 0 for gaps up to 3600 seconds: 01:00:00 to 02:00:00 gives
            // 3599 / 3600 = 0, so true. An end earlier than the start also gives a value below 1.
            valid = (toSeconds(endDayTime) - toSeconds(startDayTime) - 1) / (60 * 60) < 1;
        } else if (!isNextDayRange(startDayWeek, endDayWeek, startDayTime, endDayTime)) {
            valid = false;
        }
        return valid;

    }


    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        view.hideLoading();
        // 20000 is the only result treated as success; it leaves the screen, and anything else
        // shows the save-failed toast.
        if (result == 20000) {
            view.returnToDeviceList();
        } else {
            view.showToast4(activity.getResources().getString(StringRes.common_msg_save_cfg_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * With a change flagged, shows a dialog that can't be cancelled by back: confirm leaves the
     * screen and cancel only closes the dialog.
     */
    public void handleBack() {
        if (changed) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMessage(StringRes.device_function_back_tips);
            builder.setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    view.returnToDeviceList();
                }
            }).setNegativeButton(StringRes.common_cancel, new
                    CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            view.returnToDeviceList();
        }
    }

    /**
     * Strings are stored as given; saveSettings reads them back through getStartTime and
     * getEndTime.
     */
    public void setSummerTimes(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }


    /**
     * Modes other than 1 and 2 build the info but send nothing. A range rejected by the check
     * shows the summer-time rule toast and sends nothing either.
     */
    public void saveSettings() {
        SummerTimeInfo summerTime = new SummerTimeInfo();
        CityHelper.City city = CityHelper.getHelper().getCityByIndex(activity, cityIndex);
        // Drops the first three characters of the city's zone text and takes the first zone whose
        // name contains the rest; with no match, neither time zone nor area index is set.
        String cityTime = city.getTimeZone().substring(3);
        List<CityHelper.Zone> zoneList = CityHelper.getHelper().getZoneList(activity);
        for (CityHelper.Zone zone : zoneList) {
            if (zone.getName().contains(cityTime)) {
                summerTime.setTimeZone(zone.getId());
                summerTime.setAreaIndex("" + cityIndex);
                break;
            }
        }
        String startTimeStr = getStartTime();
        String endTimeStr = getEndTime();
        if (summerMode == 1) {
            if (view.isSummerTimeSelected()) {
                // Day mode adds :00 seconds, so 03-01 00:00 is sent as 03-01 00:00:00, the form
                // trimSeconds removes again on load.
                setInfoTimes(summerTime, startTimeStr + ":00", endTimeStr + ":00");
                long startTime = TimeUtils.changeDateToUnix(startTimeStr);
                long endTime = TimeUtils.changeDateToUnix(endTimeStr);
                // Math.abs makes the order of start and end irrelevant; a gap of 3600 * 1000 or
                // less between the parsed values blocks the save.
                if (Math.abs(endTime - startTime) <= 3600 * 1000) {
                    view.showToast4(activity.getResources().getString(StringRes.cloud_add_device_settings_summertime_rule), Toast.LENGTH_SHORT);
                    return;
                }
            } else {
                // With summer time switched off, both times are sent as empty strings.
                setInfoTimes(summerTime, "", "");
            }
            setTimeZoneByDay(device.getSN(), summerTime);
        } else if (summerMode == 2) {
            if (view.isSummerTimeSelected()) {
                // Week mode converts the displayed text to numeric form first, and the range check
                // reads it back from the info.
                setInfoTimes(summerTime,
                        TimeUtils.changeEngStrToNumStr(startTimeStr), TimeUtils.changeEngStrToNumStr(endTimeStr));
                // A true result from isSummerRangeValid blocks the save with the rule toast.
                boolean error = isSummerRangeValid(summerTime.getBeginSumTime(), summerTime.getEndSumTime());
                if (error) {
                    view.showToast4(activity.getResources().getString(StringRes.cloud_add_device_settings_summertime_rule), Toast.LENGTH_SHORT);
                    return;
                }
            } else {
                setInfoTimes(summerTime, "", "");
            }
            setTimeZoneByWeek(device.getSN(), summerTime);

        }
    }

    /**
     * Shows loading and sends area index, time zone and the two day times for sn with a 15000
     * timeout; the Handler hides loading, leaves the screen on message 1 and otherwise shows the
     * save-failed toast.
     */
    public void setTimeZoneByDay(final String sn, final SummerTimeInfo summerTimeInfo) {
        LogHelper.d("blue", "setTimeZoneByDay start",null);
        view.showLoading();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogHelper.d("blue", "setTimeZoneByDay over",null);
                view.hideLoading();
                if (1 == msg.what) {
                    view.returnToDeviceList();
                } else {
                    view.showToast4(activity.getResources().getString(StringRes.common_msg_save_cfg_failed), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                LogHelper.d("blue", "setTimeZoneByDay doTask",null);
                boolean sucess = ((ProviderHub) null).getSaasProvider().setTimeZoneByDay(sn, summerTimeInfo.getAreaIndex(), "" + summerTimeInfo.getTimeZone(),
                        summerTimeInfo.getBeginSumTime(), summerTimeInfo.getEndSumTime(), 15000);
                LogHelper.d("blue", "setTimeZoneByDay doTask1",null);
                Handler hander = getHander();
                if (hander != null)
                {
                    // what carries the outcome, 1 for success and 0 for failure; with no handler
                    // nothing is posted.
                    hander.obtainMessage(sucess ? 1 : 0, sucess).sendToTarget();
                }
                else
                {
                    LogHelper.d("blue", "setTimeZoneByDay handler = null",null);
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Same flow as setTimeZoneByDay through the provider's week call; the begin and end fields
     * hold the numeric week strings set in saveSettings.
     */
    public void setTimeZoneByWeek(final String sn, final SummerTimeInfo summerTimeInfo) {
        LogHelper.d("blue", "setTimeZoneByWeek start",null);
        view.showLoading();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogHelper.d("blue", "setTimeZoneByWeek over",null);
                view.hideLoading();
                if (1 == msg.what) {
                    view.returnToDeviceList();
                } else {
                    view.showToast4(activity.getResources().getString(StringRes.common_msg_save_cfg_failed), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                LogHelper.d("blue", "setTimeZoneByWeek doTask",null);
                boolean sucess = ((ProviderHub) null).getSaasProvider().setTimeZoneByWeek(sn, summerTimeInfo.getAreaIndex(), "" + summerTimeInfo.getTimeZone(),
                        summerTimeInfo.getBeginSumTime(), summerTimeInfo.getEndSumTime(), 15000);
                LogHelper.d("blue", "setTimeZoneByWeek doTask1",null);
                Handler hander = getHander();
                if (hander != null)
                {
                    hander.obtainMessage(sucess ? 1 : 0, sucess).sendToTarget();
                }
                else
                {
                    LogHelper.d("blue", "setTimeZoneByWeek handler null",null);
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(rxOnSubscribe);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public String getEndTime() {
        return endTime;
    }

    public void onCityChanged(int cityIndex) {

    }

    public void setCityIndex(int cityIndex) {
        this.cityIndex = cityIndex;
    }

    /**
     * Any int is stored; saveSettings acts only on 1 (day) and 2 (week).
     */
    public void setSummerMode(int mode) {
        summerMode = mode;
    }






    /**
     * Converts a millisecond offset to minutes, then writes an optional GMT prefix, the sign,
     * two-digit hours, an optional colon and two-digit minutes. For -19800000 ms: -330 minutes,
     * sign -, 5 hours and 30 minutes, giving GMT-05:30.
     */
    private String formatGmtOffset(boolean isGmtNeed, boolean isIsoFormatNeed, int off) {

        char sign;
        int off0 = off / 60000;
        // The sign is taken before negating so the hour and minute parts below are never negative.
        if (off0 < 0) {
            sign = '-';
            off0 = -off0;
        } else {
            sign = '+';
        }
        StringBuilder sb = new StringBuilder(9);
        if (isGmtNeed) {
            sb.append("GMT");
        }
        sb.append(sign);
        int temp6 = off0 / 60;
        appendPadded(sb, 2, temp6);
        if (isIsoFormatNeed) {
            sb.append(':');
        }
        int temp60 = off0 % 60;
        appendPadded(sb, 2, temp60);
        return sb.toString();
    }

    private void applySummerInfo(boolean sucess) {
        // When the info isn't usable, the switch is turned off and the section hidden, leaving
        // startTime and endTime as they were.
        if (!sucess) {
            view.setSummerTimeSelected(false);
            view.setSummerTimeLayoutVisibility(View.GONE);
            return;
        }
        view.setSummerTimeSelected(true);
        view.setSummerTimeLayoutVisibility(View.VISIBLE);
        // Day mode drops the seconds; week mode turns numeric week strings into the text form the
        // view shows.
        if (DeviceConstantHelper.SummerTimeMode.day.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
            startTime = trimSeconds(summerTimeInfo.getBeginSumTime());
            endTime = trimSeconds(summerTimeInfo.getEndSumTime());
            setSummerMode(1);
        } else if (DeviceConstantHelper.SummerTimeMode.week.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
            startTime = TimeUtils.changeNumStrToEngStr(summerTimeInfo.getBeginWeekSumTime());
            endTime = TimeUtils.changeNumStrToEngStr(summerTimeInfo.getEndWeekSumTime());
            setSummerMode(2);
        } else {
            if ("".equals(summerTimeInfo.getBeginSumTime()) || "".equals(summerTimeInfo.getEndSumTime())) {
                startTime = "03-01 00:00";
                endTime = "11-01 00:00";
                setSummerMode(1);
            } else {
                startTime = toDisplayTimeOrEmpty(summerTimeInfo.getBeginSumTime());
                endTime = toDisplayTimeOrEmpty(summerTimeInfo.getEndSumTime());
                setSummerMode(1);
            }
        }
        view.setFromTime(startTime);
        view.setToTime(endTime);
    }

    /**
     * Like toDisplayTime but returns an empty string for null, empty or fewer than four parts
     * instead of throwing; 03-01-02-30 still becomes 03-01 02:30.
     */
    private String toDisplayTimeOrEmpty(String index) {
        String[] indexs = null;
        if (!TextUtils.isEmpty(index)) {
            indexs = index.split("-");
        }
        String time = "";
        if (indexs != null && indexs.length >= 4) {
            time = indexs[0] + "-" + indexs[1] + " " + indexs[2] + ":" + indexs[3];
        } else {
            time = "";
        }
        return time;
    }


    /**
     * Left-pads with zeros to maxLen characters, so 5 with 2 gives 05; longer values are appended
     * whole. Values are non-negative here, since a minus sign would count toward the length.
     */
    private void appendPadded(StringBuilder sb,int maxLen,int value)
    {
        String at = Integer.toString(value);
        int n = maxLen - at.length();
        for (int i = 0; i < n; i++) {
            sb.append("0");
        }

        sb.append(at);
    }

    /**
     * Fills the day begin and end fields in both modes; setTimeZoneByWeek sends its week times
     * from these same fields.
     */
    public void setInfoTimes(SummerTimeInfo info, String startTimrStr, String endTimeStr) {
        info.setBeginSumTime(startTimrStr);
        info.setEndSumTime(endTimeStr);
    }

    @Override
    public void onGetDeviceTimeInfoResult(int result, DeviceEntity device) {

        view.hideLoading();
        if (result == 20000) {

            List<CityHelper.City> cityList = CityHelper.getHelper().getCityList(activity);
            for (CityHelper.City city : cityList) {
                // device here is the parameter; this.device is the presenter's entity that gets
                // updated.
                if (city.getId() == device.getAreaIndex()) {
                    this.device.setAreaIndex(city.getId());
                    String cityInfo = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    view.setUtcText(cityInfo);
                    if (!TextUtils.isEmpty(device.getBeginSunTime()) && !TextUtils.isEmpty(device.getEndSumTime())) {
                        // toDisplayTime needs at least four dash-separated parts in each time, or
                        // it throws.
                        startTime = toDisplayTime(device.getBeginSunTime());
                        endTime = toDisplayTime(device.getEndSumTime());
                        view.setSummerTimeSelected(true);
                        view.setSummerTimeLayoutVisibility(View.VISIBLE);
                        view.setFromTime(startTime);
                        view.setToTime(endTime);
                    }
                    break;
                }
            }
        } else {
            view.showToast4(activity.getString(StringRes.common_msg_get_cfg_failed), Toast.LENGTH_SHORT);

        }

    }

    @Override
    public void onGetDeviceTimeZoneResult(int result, DeviceEntity device) {
        view.hideLoading();
        if (result == 20000) {

            List<CityHelper.City> cityList = CityHelper.getHelper().getCityList(activity);
            for (CityHelper.City city : cityList) {
                if (city.getId() == device.getAreaIndex()) {
                    this.device.setAreaIndex(city.getId());
                    String cityInfo = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    view.setUtcText(cityInfo);
                    if (!TextUtils.isEmpty(device.getBeginSunTime()) && !TextUtils.isEmpty(device.getEndSumTime())) {
                        startTime = toDisplayTime(device.getBeginSunTime());
                        endTime = toDisplayTime(device.getEndSumTime());
                        view.setSummerTimeSelected(true);
                        view.setSummerTimeLayoutVisibility(View.VISIBLE);
                        view.setFromTime(startTime);
                        view.setToTime(endTime);
                    }
                    break;
                }
            }
        } else {
            view.showToast4(activity.getString(StringRes.common_msg_get_cfg_failed), Toast.LENGTH_SHORT);

        }

    }

}
