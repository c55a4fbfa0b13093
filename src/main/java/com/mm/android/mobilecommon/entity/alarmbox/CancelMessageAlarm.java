/*
 * Sends two control commands through INetSDK on a logged-in device and reports one result code to
 * an optional listener. The first command clears alarm events and the second targets the alarm
 * bell. The result is 0 when both calls succeed; otherwise it is the SDK's last error code.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ALARMBELL;
import com.company.NetSDK.NET_CTRL_CLEAR_ALARM;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class CancelMessageAlarm extends BaseTask<Integer> {
    private OnCancelMessageAlarmListener mListener;

    public CancelMessageAlarm(Device loginDevice, OnCancelMessageAlarmListener listener) {
        // mLoginDevice is inherited from BaseTask; this constructor only fills it and the
        // listener.
        mLoginDevice = loginDevice;
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // Clear the alarm events on all channels
        boolean clearResult;
        NET_CTRL_CLEAR_ALARM clearAlaram = new NET_CTRL_CLEAR_ALARM();
        clearAlaram.bEventType = true;
        clearAlaram.nEventType = 12679;
        clearAlaram.nChannelID = -1;
        clearResult = INetSDK.ControlDevice(loginHandle.handle, 236, clearAlaram, 5000);

        // Turn off the alarm bell
        boolean bellResult;
        NET_CTRL_ALARMBELL alarmBell = new NET_CTRL_ALARMBELL();
        alarmBell.nChannelID = 0;
        bellResult = INetSDK.ControlDevice(loginHandle.handle, 253, alarmBell, 5000);
        // Both commands are always attempted, even if the first fails; either failure makes the
        // result the SDK's last error instead of 0.
        return (clearResult && bellResult) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer lastError) {
        // Without a listener the result code is dropped.
        if (mListener != null) {
            mListener.onCancelMessageAlarmResult(lastError);
        }
    }

    public interface OnCancelMessageAlarmListener {
        void onCancelMessageAlarmResult(int lastError);
    }
}
