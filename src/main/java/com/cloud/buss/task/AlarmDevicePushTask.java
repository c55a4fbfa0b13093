/*
 * Writes alarm-push subscriptions to a logged-in device through AlarmPushManager. It registers
 * first under an Android-suffixed id and then under an iOS-suffixed id, using the same
 * alarm-method map and the caller's extra arguments each time. The login handle comes from
 * BaseTask, and the outcome goes to an optional listener together with the action and the map.
 */
package com.cloud.buss.task;

import core.engine.base.config.device.AlarmPushManager;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmDevicePushTask extends BaseTask {
    private AlarmDevicePushListener mListener;
    private int mAction;
    private HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();

    public AlarmDevicePushTask(Device loginDevice, AlarmDevicePushListener listener, int action, HashMap<String, ArrayList<Integer>> alarmMethods) {
        this.mListener = listener;
        this.mAction = action;
        mLoginDevice = loginDevice;
        map.clear();
        map.putAll(alarmMethods);
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... strings) {
        // strings[0] gets "_Android" appended, so "abc" becomes "abc_Android". strings[1] and
        // strings[2] pass through unchanged, so at least three arguments are required.
        boolean result = AlarmPushManager.getInstance().setAndroidAlarmPush(handle.handle, String.format("%s%s", strings[0], "_Android"), 86400000000L, map, strings[1], strings[2]);
        // On failure the SDK's last error code is returned, and the iOS registration is never
        // attempted.
        if (!result)
            return INetSDK.GetLastError();
        result = AlarmPushManager.getInstance().setIosAlarmPush(handle.handle, String.format("%s%s", strings[0], "_IOS"), 86400000000L, map, strings[1], strings[2]);
        if (!result)
            return INetSDK.GetLastError();
        // This is reached only when both registrations succeed.
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.alarmDevicePushResult(result, mAction, map);
        }
    }

    public interface AlarmDevicePushListener {
        void alarmDevicePushResult(int result, int action, HashMap<String, ArrayList<Integer>> alarmMethods);
    }
}
