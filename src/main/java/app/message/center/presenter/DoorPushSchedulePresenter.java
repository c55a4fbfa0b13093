/*
 * Lets the user turn push for a door device on or off and pick a daily receive window for it.
 * dispatchIntentData must run first, because it stores the capability object, device id, short
 * number and device that the other methods read. reload shows the stored window, parsed from JSON
 * into the begin and end fields, and the clearAll dialog edits those fields. setEnabled sends a
 * subscribe or cancel request, adding the window as SDK time sections when the device supports
 * schedules. handleAction receives the result and, after a successful subscribe, saves the window
 * back as JSON, so an edited window is kept only once a subscription succeeds.
 */
package app.message.center.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.res.anim.StringRes;
import app.message.contract.NotificationPresenter;
import app.message.contract.NotificationView;
import app.provider3.ProviderHub;

import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorPushSchedulePresenter<T extends NotificationView> extends BasePresenter<T> implements NotificationPresenter {
    /**
     * True when the window crosses midnight and must be split in two; it chooses the section
     * layout in buildSdkTimeSections.
     */
    private boolean hasSplitPeriod = false;
    /**
     * Set when a stored window exists, even if that value fails to parse; it lets reload show the
     * window row when the device lacks schedule support.
     */
    private boolean hasTimeSchedule = false;
    /**
     * Current window start and end. Seconds come only from stored data, and the end second is
     * replaced with 59 whenever the window is sent or saved.
     */
    private int beginHour;
    private int beginMinute;
    private int beginSecond;
    private int endHour;
    private int endMinute;
    private int endSecond;
    private int deviceId;
    private String vtoShortNumber;
    private String firstPeriod;
    private String secondPeriod;
    private NET_OUT_GET_MOBILE_PUSHER_CAPS rpcCaps;
    /**
     * Used for string resources and to host the dialogs.
     */
    private FragmentActivity activity;
    private Device device;
    public DoorPushSchedulePresenter(T view, FragmentActivity activity){
        super(view);
        this.activity=activity;
    }

    /**
     * Reads only the "sun" array of the stored JSON, since all seven days are saved alike. An
     * empty value or a JSON error gives the whole day, 00:00:00-23:59:59. A missing key, or an
     * array of any other length, leaves the fields as they were and shows nothing.
     */
    private void loadPushSchedule() {
        String localPeriod = DeviceManager.instance().getPushReceivePeriod(deviceId);
        if(TextUtils.isEmpty(localPeriod)){
            beginHour = 0;
            beginMinute = 0;
            beginSecond = 0;
            endHour = 23;
            endMinute = 59;
            endSecond = 59;
            mView.get().showError("00:00-23:59");
        }else{
            hasTimeSchedule = true;
            try {
                JSONObject localObject = new JSONObject(localPeriod);
                if (localObject.has("sun")) {
                    JSONArray periodArray = localObject.getJSONArray("sun");
                    if (periodArray.length() == 1) {
                        hasSplitPeriod = false;
                        firstPeriod = periodArray.getString(0);//example:19:50:10-20:50:10
                        String[] beginArray = firstPeriod.split("-");
                        String[] begin = (beginArray[0].split(":"));
                        String[] end = (beginArray[1].split(":"));
                        beginHour = Integer.valueOf(begin[0]);
                        beginMinute = Integer.valueOf(begin[1]);
                        beginSecond = Integer.valueOf(begin[2]);
                        endHour = Integer.valueOf(end[0]);
                        endMinute = Integer.valueOf(end[1]);
                        endSecond = Integer.valueOf(end[2]);
                        // The display drops seconds and pads each number to two digits, e.g.
                        // 9:5:0-18:30:59 shows 09:05-18:30.
                        String showP = String.format("%02d", beginHour) + ":" + String.format("%02d", beginMinute) + "-" + String.format("%02d", endHour) + ":" + String.format("%02d", endMinute);
                        mView.get().showError(showP);
                    } else if (periodArray.length() == 2) {//possible period: 6:49:44-23:59:59\00:00:00-6:49:44
                        // This stays true from here on unless setTimeText or a single stored
                        // window resets it.
                        // buildSdkTimeSections relies on it.
                        hasSplitPeriod = true;
                        // With two windows the start comes from the first and the end from the
                        // second: "22:30:0-23:59:59" and "0:0:0-6:15:59" give 22:30:00 to 6:15:59,
                        // shown as 22:30- with the next-day text before 06:15.
                        firstPeriod = periodArray.getString(0);
                        secondPeriod = periodArray.getString(1);
                        String[] firstCutPeriodArray = firstPeriod.split("-");
                        String[] secondCutPeriodArray = secondPeriod.split("-");
                        String[] begin = (firstCutPeriodArray[0].split(":"));
                        beginHour = Integer.valueOf(begin[0]);
                        beginMinute = Integer.valueOf(begin[1]);
                        beginSecond = Integer.valueOf(begin[2]);
                        String[] end = (secondCutPeriodArray[1].split(":"));
                        endHour = Integer.valueOf(end[0]);
                        endMinute = Integer.valueOf(end[1]);
                        endSecond = Integer.valueOf(end[2]);

                        String showP = String.format("%02d", beginHour) + ":" + String.format("%02d", beginMinute) + "-" + activity.getResources().getString(StringRes.next_day) + String.format("%02d", endHour) + ":" + String.format("%02d", endMinute);
                        mView.get().showError(showP);
                    }
                    LogHelper.d("blue", "mBeginHour = " + beginHour + ",mBeginMinute = " + beginMinute + ",mBeginSecond = " + beginSecond + ",mEndHour = " + endHour + ",mEndMinute = " + endMinute + ",mEndSecond = " + endSecond, null);
                }
            }catch ( JSONException e){
                e.printStackTrace();
                LogHelper.d("blue", "initPushSchedule exception", null);
                beginHour = 0;
                beginMinute = 0;
                beginSecond = 0;
                endHour = 23;
                endMinute = 59;
                endSecond = 59;
                mView.get().showError("00:00-23:59");
            }
        }
    }
    /**
     * Fills seven days of six sections each. Only section 0 is enabled, plus section 1 for a split
     * window; the rest stay as constructed. Begin seconds are sent as 0 and end seconds as 59.
     */
    private SDK_TSECT[][] buildSdkTimeSections() {
        SDK_TSECT[][] SDK_TSECT = new SDK_TSECT[7][6];
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 6; ++j) {
                SDK_TSECT[i][j] = new SDK_TSECT();
            }
        }
        if (!hasSplitPeriod) {
            for (int i = 0; i < 7; ++i) {
                SDK_TSECT[i][0].bEnable = 1;
                SDK_TSECT[i][0].iBeginHour = beginHour;
                SDK_TSECT[i][0].iBeginMin = beginMinute;
                SDK_TSECT[i][0].iBeginSec = 0;
                SDK_TSECT[i][0].iEndHour = endHour;
                SDK_TSECT[i][0].iEndMin = endMinute;
                SDK_TSECT[i][0].iEndSec = 59;
            }
        } else {
            // A split window of 22:30-06:15 becomes 22:30:00-23:59:59 and 00:00:00-06:15:59 on
            // every day.
            for (int i = 0; i < 7; ++i) {
                SDK_TSECT[i][0].bEnable = 1;
                SDK_TSECT[i][0].iBeginHour = beginHour;
                SDK_TSECT[i][0].iBeginMin = beginMinute;
                SDK_TSECT[i][0].iBeginSec = 0;
                SDK_TSECT[i][0].iEndHour = 23;
                SDK_TSECT[i][0].iEndMin = 59;
                SDK_TSECT[i][0].iEndSec = 59;
            }
            for (int i = 0; i < 7; ++i) {
                SDK_TSECT[i][1].bEnable = 1;
                SDK_TSECT[i][1].iBeginHour = 0;
                SDK_TSECT[i][1].iBeginMin = 0;
                SDK_TSECT[i][1].iBeginSec = 0;
                SDK_TSECT[i][1].iEndHour = endHour;
                SDK_TSECT[i][1].iEndMin = endMinute;
                SDK_TSECT[i][1].iEndSec = 59;
            }
        }
        return SDK_TSECT;
    }

    /**
     * Writes the same one- or two-window array under all seven day keys, the format
     * loadPushSchedule reads back. Numbers are not padded, so 8:05 is stored as "8:5:..."; the
     * Integer.valueOf parsing in loadPushSchedule accepts that.
     */
    private void savePushSchedule(int mDeviceId) {
        try {
            JSONObject rootObject = new JSONObject();
            JSONArray sunArray = new JSONArray();
            // An equal start and end count as overnight, so 08:00-08:00 with a begin second of 0
            // is saved as 8:0:0-23:59:59 plus 0:0:0-8:0:59.
            boolean isOvernight = beginHour > endHour || (beginHour == endHour && beginMinute >= endMinute);
            if (isOvernight) {
                String firstPeriod = (beginHour + ":" + beginMinute + ":" + beginSecond + "-" + "23:59:59");
                String secondPeriod = ("0:0:0" + "-" + endHour + ":" + endMinute + ":" + 59);
                sunArray.put(firstPeriod);
                sunArray.put(secondPeriod);
            } else {
                String period = (beginHour + ":" + beginMinute + ":" + beginSecond + "-" + endHour + ":" + endMinute + ":" + 59);
                sunArray.put(period);
            }
            rootObject.put("sun", sunArray);
            rootObject.put("mon", sunArray);
            rootObject.put("tue", sunArray);
            rootObject.put("wed", sunArray);
            rootObject.put("thu", sunArray);
            rootObject.put("fri", sunArray);
            rootObject.put("sat", sunArray);
            LogHelper.d("blue", rootObject.toString(), null);
            DeviceManager.instance().updatePushReceivePeriod(mDeviceId, rootObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "HH:mm-HH:mm"; text without a dash is treated as the whole day. It only sets
     * hasSplitPeriod and the display, so the begin and end fields must already hold the chosen
     * times, as clearAll arranges before calling it.
     */
    public void setTimeText( String periodString) {
        String mBeginString = "00:00";
        String mEndString = "23:59";
        if (periodString.contains("-")) {
            String[] periodArray = periodString.split("-");
            mBeginString = periodArray[0];
            mEndString = periodArray[1];
        }else {
            mBeginString = "00:00";
            mEndString = "23:59";
        }
        String nextDay = "";
        if (isOvernightPeriod(mBeginString, mEndString)) {
            nextDay = activity.getResources().getString(StringRes.next_day);
            hasSplitPeriod = true;
        } else {
            hasSplitPeriod = false;
        }
        String showP = mBeginString + "-" + nextDay + mEndString;
        mView.get().showError(showP);
    }
    /**
     * 判断是否是跨天时间段
     */
    public boolean isOvernightPeriod(String beginString,String endString){
        // Compares at minute precision and treats an equal start and end as overnight: 22:00 to
        // 06:00 and 08:00 to 08:00 are overnight, while 08:00 to 18:00 is not.
        String[] begin = beginString.split(":");
        String[] end = endString.split(":");
        int beginHour = Integer.parseInt(begin[0]);
        int beginMinute = Integer.parseInt(begin[1]);
        int endHour = Integer.parseInt(end[0]);
        int endMinute = Integer.parseInt(end[1]);
        boolean isNextDay;
        isNextDay = (beginHour > endHour || (beginHour == endHour && beginMinute >= endMinute)) ? true : false;
        return isNextDay;
    }
    @Override
    public void reload() {
        // Needs dispatchIntentData to have run first; the device is cast to DoorDevice below, so
        // it must be one.
        if(device!=null){
            mView.get().showHint(device.getDeviceName());
            loadPushSchedule();
            mView.get().setEnabledState(((DoorDevice) device).getSubscribe()==1);
            if(((DoorDevice) device).getSubscribe()==1){
                mView.get().setEnabledState(true);
                LogHelper.d("blue", "mRPCCaps.bPushEventSchedule = " + rpcCaps.bPushEventSchedule + ", mHasTime = " + hasTimeSchedule, null);
                // The window row is shown only while subscribed, and only when the device supports
                // schedules or a stored window exists.
                mView.get().showCount((rpcCaps.bPushEventSchedule||hasTimeSchedule)?View.VISIBLE:View.GONE);
            }else{
                mView.get().setEnabledState(false);
                mView.get().showCount(View.GONE);
            }
        }

    }
    /**
     * Replaced by each showPeriodDialog call.
     */
    private PeriodSelectDialog periodDialog;
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(null != intent){
            // These extras feed the other methods; rpcCaps and device are read in reload,
            // setEnabled, isSupported, isPlaying and handleAction.
            rpcCaps = (NET_OUT_GET_MOBILE_PUSHER_CAPS) intent.getSerializableExtra("RPCCaps");
            deviceId = intent.getIntExtra("deviceId", -1);
            vtoShortNumber = intent.getStringExtra("VTOShortNumber");
            device = DeviceManager.instance().getDeviceByID(deviceId);
        }

    }

    @Override
    public void setEnabled(boolean isCloud) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        if(isCloud) {
            IN_PushAlarm pushAlarm = new IN_PushAlarm();
            pushAlarm.RPCCaps = rpcCaps;
            // Time sections go only to devices that report schedule support; others get null.
            pushAlarm.stuAllEventPushTime = rpcCaps.bPushEventSchedule ? buildSdkTimeSections() : null;
            ProviderHub.getPushConfigProvider().subscribePush(deviceId, pushAlarm, vtoShortNumber);
        } else {
            IN_PushAlarm pushAlarm = new IN_PushAlarm();
            pushAlarm.RPCCaps = rpcCaps;
            pushAlarm.stuAllEventPushTime = rpcCaps.bPushEventSchedule ? buildSdkTimeSections() : null;
            ProviderHub.getPushConfigProvider().cancelPush(deviceId, pushAlarm);
        }
    }

    @Override
    public void clearAll() {
            // Opens the period picker seeded with the current window. Confirming stores the picked
            // times in the fields and updates the display, but nothing is saved until a later
            // subscribe succeeds.
            showPeriodDialog(beginHour, beginMinute, endHour, endMinute, new PeriodSelectDialog.PeriodSelectListener() {
                @Override
                public void onPeriodConfirm(int hourBegin, int minuteBegin, int hourEnd, int minuteEnd, BaseDialogFragment dialog) {
                    beginHour = hourBegin;
                    beginMinute = minuteBegin;
                    endHour = hourEnd;
                    endMinute = minuteEnd;
                    String showP = String.format("%02d", hourBegin) + ":" + String.format("%02d", minuteBegin) + "-" + String.format("%02d", hourEnd) + ":" + String.format("%02d", minuteEnd);
                    LogHelper.d("blue", "onPeriodConfirm time；"+showP, null);
                    setTimeText(showP);
                    dialog.dismiss();
                }
            });
    }

    @Override
    public boolean isPlaying() {
        boolean closed = true;
        // Returns true when push is already off. Otherwise it asks for confirmation and returns
        // false, and on confirm it cancels the push through setEnabled(false).
        if (((DoorDevice) device).getSubscribe()==1) {
            closed = false;
            new CommonAlertDialog.Builder(activity)
                    .setMessage(StringRes.push_delete_push)
                    .setCancelable(false)
                    .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            setEnabled(false);
                        }
                    })
                    .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        return closed;
    }

    @Override
    public boolean isSupported() {
        return rpcCaps.bPushEventSchedule;
    }

    @Override
    public void handleAction(String action, Bundle data) {
        // Ignores results for other devices; a bundle without the id gives -1.
        if (data.getInt("deviceId", -1) == deviceId) {
            mView.get().hideProgressDialog();
            if ("message_subscribe_success".equals(action)) {
                mView.get().showToastInfo(StringRes.push_push_success);
                mView.get().showSettings();
                if (rpcCaps.bPushEventSchedule) {
                    // The window is saved only after the device accepts the subscription, so a
                    // failed request keeps the previously stored window.
                    savePushSchedule(deviceId);
                }
            } else if ("message_subscribe_failed".equals(action)) {
                mView.get().showToastInfo(StringRes.push_push_failed);
            } else if ("message_cancel_subscribe_success".equals(action)) {
                mView.get().showToastInfo(StringRes.push_cancel_push);
                mView.get().showSettings();
            } else if ("message_cancel_subscribe_failed".equals(action)) {
                mView.get().showToastInfo(StringRes.push_cancel_push_failed);
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names; the picker reads them from the bundle
     * keys below.
     */
    private void showPeriodDialog(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener periodSelectListener) {
        periodDialog = new PeriodSelectDialog();
        periodDialog.setPeriodSelectListener(periodSelectListener);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        bundle.putString("commonSelectDialogTitle", activity.getResources().getString(StringRes.time_section));
        periodDialog.setArguments(bundle);
        periodDialog.show(activity.getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }
}
