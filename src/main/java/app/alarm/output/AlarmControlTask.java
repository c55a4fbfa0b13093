/*
 * Sends ALARM_CONTROL entries to the device through IOControl type 2, the same type
 * AlarmControlQueryTask reads. It reports 0 or INetSDK's last error to its listener, together with
 * the array it sent.
 */
package app.alarm.output;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class AlarmControlTask extends BaseTask {

    public interface ControlListener {
        void onAlarmControlsSet(int result, ALARM_CONTROL[] info);
    }

    private ALARM_CONTROL[] controls;
    private ControlListener listener;

    public AlarmControlTask(Device loginDevice, ALARM_CONTROL[] info, ControlListener listener) {
        this.mLoginDevice = loginDevice;
        // Kept by reference, so the callback returns the caller's own array object and the caller
        // can match the reply to its request.
        this.controls = info;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        if (INetSDK.IOControl(handle.handle, 2, controls)) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onAlarmControlsSet(result, controls);
        }
    }

}
