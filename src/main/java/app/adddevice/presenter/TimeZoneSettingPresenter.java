/*
 * Edits a device's time-zone and summer-time settings. dispatchIntentData loads the device entity
 * and the last saved summer-time config, and resets the dates to 03-01 and 11-01 when that config
 * was closed or used the week type the device lacks. It then preselects the first city whose time
 * zone matches the phone's raw offset. Several interface methods carry other values: getSerialNo
 * and getDeviceName return the start and end times, setCredentials sets them, setPort sets the
 * area index, and selectIndex sets the summer-time type. saveDevice sends everything through
 * model.updateSummerTime and writes the same values back to local config.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import device.setup.contract.DeviceInfoPresenter;
import device.setup.contract.FormView;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;
import app.provider3.ProviderHub;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.HashMap;
import java.util.TimeZone;

public class TimeZoneSettingPresenter<T extends FormView, M extends DeviceAddHelper> extends BasePresenter<T> implements DeviceInfoPresenter, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener {
    /**
     * Stays 0 unless a city matches the phone's offset or setPort overwrites it.
     */
    private int areaIndex = 0;
    private DeviceEntity deviceEntity;
    private Context context;
    private M model;
    private String startTime;
    private String endTime;
    /**
     * Always 1 or 2: dispatchIntentData sets 2 only when the stored config says "2".
     */
    private int summerTimeType = 1;

    public TimeZoneSettingPresenter(T view, Context context) {
        super(view);
        this.context = context;
        model = (M) new DeviceAddHelper();
    }


    private String getCurrentTimeZoneString() {
        // getRawOffset is the standard offset without daylight saving. For example, India gives
        // 19800000 ms, which becomes "GMT+05:30".
        int timeZone = TimeZone.getDefault().getRawOffset();
        return formatTimeZone(true, true, timeZone);
    }

    private void selectCityByTimeZone() {
        CityHelper cityHelper = CityHelper.getHelper();
        for (CityHelper.City city : cityHelper.getCityList(context)) {
            // substring(3) drops "GMT", so "+05:30" is searched for inside each city's time-zone
            // text. The break keeps the first match only. If nothing matches, areaIndex and the
            // view are left unchanged.
            if (city.getTimeZone().contains(getCurrentTimeZoneString().substring(3))) {
                if (deviceEntity != null) {
                    deviceEntity.setAreaIndex(city.getId());
                }
                areaIndex = city.getId();
                // Builds text such as "(tz)name", with the city's time zone in brackets before its
                // name, and shows it through showPassword.
                String zone = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                mView.get().showPassword(zone);
                break;
            }
        }
    }

    @Override
    public void selectIndex(int summerTimeType) {
        this.summerTimeType = summerTimeType;
    }

    @Override
    public String getSerialNo() {
        return startTime;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
        // The config map is fetched again for each key read: isOpen, startTime, endTime and
        // summerTimeType.
        startTime = ProviderHub.getLocalDataProvider().getSummerTimeConfig(context).get("startTime");
        endTime = ProviderHub.getLocalDataProvider().getSummerTimeConfig(context).get("endTime");
        // The switch is enabled only when isOpen is exactly "true", so a missing key leaves it
        // disabled.
        mView.get().setEnabled("true".equals(ProviderHub.getLocalDataProvider().getSummerTimeConfig(context).get("isOpen")));
        // When the device lacks the WeekSummerTime ability but the last saved rule was type 2, the
        // stored dates are replaced by the defaults.
        if (deviceEntity != null && !deviceEntity.hasAbility("WeekSummerTime") && "2".equals(ProviderHub.getLocalDataProvider().getSummerTimeConfig(context).get("summerTimeType"))) {
            LogHelper.d("blue", "last is week way, this no week ability", null);
            startTime = "03-01 00:00";
            endTime = "11-01 00:00";
        }
        // Only an explicit "false" resets the dates; a missing isOpen key keeps the stored ones.
        if ("false".equals(ProviderHub.getLocalDataProvider().getSummerTimeConfig(context).get("isOpen"))) {
            LogHelper.d("blue", "last is closed", null);
            startTime = "03-01 00:00";
            endTime = "11-01 00:00";
        }
        summerTimeType = "2".equals(ProviderHub.getLocalDataProvider().getSummerTimeConfig(context).get("summerTimeType")) ? 2 : 1;

        // The dates are shown only after both resets, so the view never sees replaced values.
        mView.get().showAddress(startTime);
        mView.get().showUserName(endTime);
        selectCityByTimeZone();
        // Device type 5 gets the next-step hint here. In saveDevice, a saved type 5 clears the
        // form instead of calling showSaved.
        if (deviceEntity != null && deviceEntity.getDeviceType() == 5) {
            mView.get().showHint(context.getString(StringRes.smartconfig_next));
        }
    }

    @Override
    public void setCredentials(String serialNo, String password) {
        startTime = serialNo;
        endTime = password;
    }

    @Override
    public DeviceEntity getDevice() {
        return deviceEntity;
    }

    @Override
    public void saveDevice() {
        // deviceEntity must be non-null here, since its SN is read below and its type when the
        // result is 1. A what of 1 counts as saved and 99 shows the summer-time rule message; any
        // other value is a save failure.
        Handler loginHandler = new Handler() {
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                int what = msg.what;
                if (1 == what) {
                    if (deviceEntity.getDeviceType() == 5) {
                        mView.get().clearForm();
                    } else {
                        mView.get().showSaved();
                    }
                } else if (99 == what) {
                    mView.get().showToastInfo(StringRes.cloud_add_device_settings_summertime_rule);
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                }
            }
        };
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The view's isValid result is sent as the on/off state. The local config is written right
        // after the request is made, so it does not wait for the device's answer.
        model.updateSummerTime(loginHandler, startTime, endTime, areaIndex, summerTimeType, deviceEntity.getSN(), mView.get().isValid());
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("isOpen", mView.get().isValid() ? "true" : "false");
        info.put("startTime", startTime);
        info.put("endTime", endTime);
        info.put("summerTimeType", summerTimeType == 2 ? "2" : "1");
        ProviderHub.getLocalDataProvider().saveSummerTimeConfig(context, info);
    }

    @Override
    public void onSetDeviceTimeZoneResult(int resultCode) {
        mView.get().hideProgressDialog();
        // 20000 is the only result code treated as saved.
        if (resultCode == 20000) {
            mView.get().showSaved();
        } else {
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
        }
    }

    @Override
    public void setPort(int port) {
        areaIndex = port;
    }

    @Override
    public String getDeviceName() {
        return endTime;
    }


    /**
     * Formats the given time zone to display as GMT plus hours and minutes.
     *
     * @param GMT     If true then 'GMT' will be included.
     * @param colon   If true then a colon in included between hours and minutes.
     * @param gmtDiff The offset from GMT in milliseconds.
     * @return Returns a formatted time zone, e.g. GMT+07:30.
     */
    private String formatTimeZone(boolean GMT, boolean colon, int gmtDiff) {
        char sign = '+';
        // Integer division truncates toward zero, so the sign is taken off before hours and
        // minutes are split. For example, -12600000 ms gives -210 minutes, then sign '-', 3 hours
        // and 30 minutes, which is "GMT-03:30".
        int minutes = gmtDiff / 60000;
        if (minutes < 0) {
            sign = '-';
            minutes = -minutes;
        }
        int hours = minutes / 60;
        minutes = minutes % 60;
        StringBuilder sb = new StringBuilder(9);
        if (GMT) {
            sb.append("GMT");
        }
        sb.append(sign);
        appendPadded(sb, 2, hours);
        if (colon) {
            sb.append(':');
        }
        appendPadded(sb, 2, minutes);
        return sb.toString();
    }

    /**
     * Writes the given value to the given StringBuilder with padding.
     * Padding is the minimum width of the output.
     *
     * @param sb      Appends the number into this StringBuilder.
     * @param padding The minimum total width of this output.
     * @param value   Writes a numeric value.
     */
    private void appendPadded(StringBuilder sb, int padding, int value) {
        // Zeros are added until the width reaches padding, so 7 becomes "07" and 12 stays "12".
        // Wider values are written in full, never cut.
        String number = Integer.toString(value);
        for (int i = 0; i < padding - number.length(); i++) {
            sb.append("0");
        }
        sb.append(number);
    }
}
