/*
 * Drives a device time-zone and summer-time screen through a TimeZoneView. It starts with default
 * summer-time bounds and the city matching the phone's current GMT offset; loadDeviceTime can then
 * query the device, and the get callbacks replace city and bounds with what the device reports.
 * Picker screens return through onActivityResult with request 160 for new bounds or 158 for a
 * city. save builds a JSON payload from the device entity, stores it in SettingsPrefs unless mode
 * is 1, and sends it with SetDeviceTimeZoneTask, whose result 20000 closes the page.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.contract.TimeZoneView;
import app.util.SettingsPrefs;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.GetDeviceTimeInfoTask;
import com.cloud.buss.task.GetDeviceTimeZoneTask;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;

public class TimeZonePresenter implements
        SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener,
        GetDeviceTimeZoneTask.GetDeviceTimeZoneListener,
        GetDeviceTimeInfoTask.GetDeviceTimeInfoListener {

    private Activity activity;
    private TimeZoneView view;
    private DeviceEntity device;
    /**
     * Only compared with 1, in save, where mode 1 skips writing SettingsPrefs.
     */
    private int mode;
    /**
     * Summer-time bounds in "MM-dd HH:mm" form; changed by the constructor, a 160 picker result
     * and the device query callbacks, and reset to the defaults by a save with summer time off.
     */
    private String beginTime;
    private String endTime;

    public TimeZonePresenter(Activity activity, TimeZoneView view, DeviceEntity device) {
        this.activity = activity;
        this.view = view;
        this.device = device;

        // Defaults shown until the device or a picker supplies bounds; buildTimeInfoJson restores
        // the same pair.
        beginTime = "03-01 00:00";
        endTime = "11-01 00:00";

        this.view.setStartTime(beginTime);
        this.view.setEndTime(endTime);

        // Runs after device is assigned, since it writes the matched city's id into it.
        updateCity();
    }

    /**
     * Uses the raw offset of the phone's default zone, so daylight saving in effect now is not
     * added; a UTC+8 zone gives "GMT+08:00".
     */
    private String getGmtOffset() {
        TimeZone timeZone = TimeZone.getDefault();

        String gmt = this.formatGmtOffset(true, true, timeZone.getRawOffset());
        return gmt;
    }

    /**
     * Takes the first city whose zone text contains the offset without "GMT", e.g. "+08:00",
     * stores its id as the area index and shows "(zone)name"; with no match, device and label stay
     * as they were.
     */
    private void updateCity() {
        List<CityHelper.City> mCityList = CityHelper.getHelper().getCityList(activity);
        String gmt = getGmtOffset();
        for (CityHelper.City city : mCityList) {
            if (city.getTimeZone().contains(gmt.substring(3))) {
                this.device.setAreaIndex(city.getId());
                String tz = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                view.setCity(tz);
                break;
            }
        }

    }

    /**
     * Returns the payload for SetDeviceTimeZoneTask, or "" when the summer-time span is an hour or
     * less (after showing the rule message) or JSON building throws; on the way it writes the zone
     * id and both bounds into device.
     */
    private String buildTimeInfoJson() {
        String data = "";

        try {
            List<CityHelper.Zone> mZoneList = CityHelper.getHelper().getZoneList(activity);
            for (CityHelper.Zone zone : mZoneList) {
                List<CityHelper.City> mCityList = CityHelper.getHelper().getCityList(activity);
                // The area index holds a city id and is used here as a position in the city list;
                // the first zone whose name contains that city's zone text past its first three
                // characters supplies the zone id, and with no match the device keeps its previous
                // one.
                String timeZone = mCityList.get(device.getAreaIndex()).getTimeZone().substring(3);
                if (zone.getName().contains(timeZone)) {
                    LogHelper.i("blue", "zone=" + zone.getId(), null);
                    device.setTimeZone(zone.getId());
                    break;
                }
            }

            String bTime;
            String eTime;
            // Summer time on: bounds go to the device form, e.g. "03-01 00:00" becomes
            // "03-01-00-00-00". Off: the device gets empty bounds and the fields return to the
            // defaults, which are far more than an hour apart and so pass the check below.
            if (view.isSummerTimeEnabled()) {
                bTime = toDeviceDateFormat(beginTime);
                eTime = toDeviceDateFormat(endTime);
            } else {
                bTime = "";
                eTime = "";
                beginTime = "03-01 00:00";
                endTime = "11-01 00:00";
            }

            // The check runs on the "MM-dd HH:mm" fields, not the converted strings.
            long startTimeMs = TimeUtils.changeDateToUnix(beginTime);
            long endTimeMs = TimeUtils.changeDateToUnix(endTime);

            long diffMs = Math.abs(startTimeMs - endTimeMs);
            if (diffMs <= 60 * 1000 * 60) {
                view.showMessage(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), Toast.LENGTH_SHORT);
                return "";
            }
            // Set just before JsonUtil.makeDeviceTimeInfo reads the entity, so empty strings here
            // are what a disabled summer time sends.
            device.setBeginSunTime(bTime);
            device.setEndSumTime(eTime);
            data = JsonUtil.makeDeviceTimeInfo(device);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void showExitDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(R.string.cloud_add_device_time_zone_exit);
        builder.setPositiveButton(R.string.common_button_confirm,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        view.finishPage();
                    }

                }).setNegativeButton(R.string.common_button_cancel,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void save() {
        String data = buildTimeInfoJson();
        // An empty payload means the check failed or JSON building threw; nothing is then shown as
        // loading, stored or sent.
        if ("".equals(data)) return;

        view.showLoading();

        // Any mode other than 1 stores the payload and the view's time-zone-changed flag before
        // sending.
        if (mode != 1) {
            SettingsPrefs.setSummerDefConfig(activity, data);
            SettingsPrefs.setSummerDefSet(activity, view.isTimeZoneChanged());
        }

        // The result arrives in onSetDeviceTimeZoneResult, which hides the loading shown above.
        new SetDeviceTimeZoneTask(data, device, this).execute(new String[]{});
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        view.hideLoading();
        // Only 20000 counts as success; any other code keeps the page open with a failure message.
        if (result == 20000) {
            view.finishPage();
        } else {
            view.showMessage(activity.getResources().getString(R.string.common_msg_save_cfg_failed), Toast.LENGTH_SHORT);
        }
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Converts a date from "MM-dd HH:mm" to the device form "MM-dd-HH-mm-00".
     */
    private String toDeviceDateFormat(String timeDate) {
        // Needs one space and a colon; input without a space throws ArrayIndexOutOfBoundsException
        // at fullDate[1].
        String[] fullDate = timeDate.split(" ");
        String date = fullDate[0];
        String time = fullDate[1];
        String[] arr_time = time.split(":");
        return date + '-' + arr_time[0] + '-' + arr_time[1] + "-00";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes, and request codes other than 160 and 158, are ignored.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 160:
                    // Both bounds replace the fields that save reads, as well as the view labels.
                    beginTime = data.getStringExtra("beginSumTime");
                    endTime = data.getStringExtra("endSumTime");
                    view.setStartTime(beginTime);
                    view.setEndTime(endTime);
                    break;
                case 158:
                    CityHelper.City mCity = (CityHelper.City) data.getSerializableExtra("city");
                    // The chosen city's id becomes the area index that buildTimeInfoJson later
                    // maps to a zone.
                    device.setAreaIndex(mCity.getId());
                    String mTz = StringUtility.appendStr("(", mCity.getTimeZone(), ")", mCity.getName());
                    view.setCity(mTz);
                    break;
            }

        }
    }

    @Override
    public void onGetDeviceTimeInfoResult(int result, DeviceEntity data) {

        view.hideLoading();
        if (result == 20000) {
            List<CityHelper.City> mCityList = CityHelper.getHelper().getCityList(activity);
            for (CityHelper.City city : mCityList) {
                // Matches by city id; if none matches, nothing changes and no message appears.
                if (city.getId() == data.getAreaIndex()) {
                    device.setAreaIndex(city.getId());
                    String tz = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    view.setCity(tz);

                    // With either bound missing, the current bounds and switch state stay as they
                    // are.
                    if (!TextUtils.isEmpty(data.getBeginSunTime()) && !TextUtils.isEmpty(data.getEndSumTime())) {
                        beginTime = fromDeviceDateFormat(data.getBeginSunTime());
                        endTime = fromDeviceDateFormat(data.getEndSumTime());
                        view.setSummerTimeEnabled(true);
                        view.setSummerTimeMode(View.VISIBLE);
                        view.setStartTime(beginTime);
                        view.setEndTime(endTime);
                    }
                    break;
                }
            }
        } else {
            view.showMessage(activity.getString(R.string.common_msg_get_cfg_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onGetDeviceTimeZoneResult(int result, DeviceEntity data) {

        // Same handling as onGetDeviceTimeInfoResult, for the platform-2 query.
        view.hideLoading();
        if (result == 20000) {
            List<CityHelper.City> mCityList = CityHelper.getHelper().getCityList(activity);
            for (CityHelper.City city : mCityList) {
                if (city.getId() == data.getAreaIndex()) {
                    device.setAreaIndex(city.getId());
                    String tz = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    view.setCity(tz);

                    if (!TextUtils.isEmpty(data.getBeginSunTime()) && !TextUtils.isEmpty(data.getEndSumTime())) {
                        beginTime = fromDeviceDateFormat(data.getBeginSunTime());
                        endTime = fromDeviceDateFormat(data.getEndSumTime());
                        view.setSummerTimeEnabled(true);
                        view.setSummerTimeMode(View.VISIBLE);
                        view.setStartTime(beginTime);
                        view.setEndTime(endTime);
                    }
                    break;
                }
            }
        } else {
            view.showMessage(activity.getString(R.string.common_msg_get_cfg_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Converts a device date "MM-dd-HH-mm-..." back to "MM-dd HH:mm".
     */
    private String fromDeviceDateFormat(String timeDate) {
        // "03-01-02-00-00" splits into 03, 01, 02, 00 and more, giving "03-01 02:00"; parts past
        // the fourth are dropped and fewer than four throw.
        String[] arr_date = timeDate.split("-");
        return arr_date[0] + '-' + arr_date[1] + ' ' + arr_date[2] + ':' + arr_date[3];
    }

    // Formats a raw offset in milliseconds as e.g. "GMT+08:00"
    private String formatGmtOffset(boolean cst, boolean debug, int offsetMillis) {
        // Integer division drops seconds; for -19,800,000 ms the minutes are -330, the sign
        // becomes '-' and 330 gives hours 05 and minutes 30, so "GMT-05:30".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }

        // 9 characters fit "GMT+08:00"; cst adds the prefix and debug the colon, both passed true
        // by getGmtOffset.
        StringBuilder builder = new StringBuilder(9);
        if (cst) {
            builder.append("GMT");
        }

        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (debug) {
            builder.append(':');
        }

        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros to count digits, e.g. count 2 and value 5 gives "05"; longer values are
     * appended whole.
     */
    private void appendNumber(StringBuilder buffer, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); ++i) {
            buffer.append("0");
        }

        buffer.append(string);
    }

    public void loadDeviceTime(int addAction) {
        // Only addAction 1 starts a query, and shows the loading that its result hides: platform 2
        // uses the time-zone task, other platforms the time-info task.
        if (addAction == 1) {
            view.showLoading();
            if (device.getDevPlatform() == 2) {
                new GetDeviceTimeZoneTask(device.getSN(), this).execute(new String[]{""});
            } else {
                new GetDeviceTimeInfoTask(device.getSN(), this).execute(new String[]{""});
            }
        }
    }
}
