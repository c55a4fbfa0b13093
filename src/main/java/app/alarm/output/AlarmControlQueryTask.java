/*
 * Reads the state of every alarm output in two passes. A first QueryIOControlState call with a
 * null array supplies the count; then that many ALARM_CONTROL objects are allocated and filled by
 * a second call. The listener receives the result code, the array length and the array.
 */
package app.alarm.output;

import android.annotation.SuppressLint;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class AlarmControlQueryTask extends BaseTask {

    public interface AlarmControlListener {
        void onAlarmControlsQueried(int result, int mChannelCount, ALARM_CONTROL[] controls);
    }

    private AlarmControlListener listener;
    private ALARM_CONTROL[] controls;

    public AlarmControlQueryTask(Device loginDevice, AlarmControlListener listener) {
        this.mLoginDevice = loginDevice;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {

        // new Integer gives this call its own holder, and the count is read from it after the
        // first call.
        Integer outCount = new Integer(0);
        if (!INetSDK.QueryIOControlState(handle.handle, 2, null, outCount, 5000)) {
            return INetSDK.GetLastError();
        }

        // Sized by the value outCount holds after the first call, so a count of 0 gives an empty
        // array.
        controls = new ALARM_CONTROL[outCount];

        for (int i = 0; i < controls.length; i++) {
            controls[i] = new ALARM_CONTROL();
        }

        if (INetSDK.QueryIOControlState(handle.handle, 2, controls, outCount, 5000)) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }

    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            // If the first query failed, the array was never created, so the listener gets a count
            // of 0 and a null array.
            listener.onAlarmControlsQueried(result, controls == null ? 0 : controls.length, controls);
        }
    }

}
