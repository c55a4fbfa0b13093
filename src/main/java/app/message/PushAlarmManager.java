package app.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;

/**
 * The Class getters return raw types, so any cast or Intent built from them goes unchecked at
 * compile time.
 */
public interface PushAlarmManager extends IBaseProvider {
    Class getAlarmActivityClass();

    void showAlarm(int alarmType, IN_PushAlarm pushAlarm);

    void showAlarmWithTag(int alarmStatus, IN_PushAlarm ignoredPushAlarm, String sourceChannelId);

    /**
     * This returns void, so any result reaches the caller only through the given Handler.
     */
    void requestAlarm(int alarmType, String serialNumber, Handler handler);

    void setAlarmEnabled(int alarmId, boolean enabled);

    void requestAlarmList(Handler handler);

    void dismissAlarm(int alarmId);

    void setAlarmSound(boolean enabled);

    void cancelAlarm(int alarmType);

    void clearAlarm(int alarmType);

    void markAlarmRead(int alarmId);

    Class getDetailActivityClass();

    Class getListActivityClass();

    Class getSettingActivityClass();
}
