package app.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;

/**
 * The Class getters return raw types, so any cast or Intent built from them goes unchecked at
 * compile time.
 */
public interface PushAlarmManager extends IBaseProvider {
    /** The push settings page of a local device. */
    Class getLocalPushPage();

    /** Stops the pushes of a door station. */
    void cancelPush(int deviceId, IN_PushAlarm pushAlarm);

    default void unsubscribeLocalPush(int deviceId, IN_PushAlarm pushAlarm) {
        cancelPush(deviceId, pushAlarm);
    }

    /** Subscribes the pushes of a door station; the extra number is its short number, if any. */
    void showAlarmWithTag(int deviceId, IN_PushAlarm pushAlarm, String extraNumber);

    default void subscribePush(int deviceId, IN_PushAlarm pushAlarm, String extraNumber) {
        showAlarmWithTag(deviceId, pushAlarm, extraNumber);
    }

    default void subscribeLocalPush(int deviceId, IN_PushAlarm pushAlarm, String extraNumber) {
        showAlarmWithTag(deviceId, pushAlarm, extraNumber);
    }

    /**
     * This returns void, so any result reaches the caller only through the given Handler.
     */
    void requestAlarm(int alarmType, String serialNumber, Handler handler);

    /** Subscribes or cancels the pushes of a cloud door station. */
    void setCloudPush(int deviceId, boolean enabled);

    void requestAlarmList(Handler handler);

    void subscribeAlarmPush(int deviceId);

    void setAlarmSound(boolean enabled);

    void unsubscribeAlarmPush(int deviceId);

    void unsubscribeAccessPush(int deviceId);

    void subscribeAccessPush(int deviceId);

    Class getCloudPushPage();

    Class getDoorPushPage();

    Class getAccessPushPage();
}
