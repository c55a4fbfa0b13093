/*
 * Sends TRIGGER_MODE_CONTROL entries to the device through IOControl type 7, the type
 * TriggerModeQueryTask reads. It reports 0 or INetSDK's last error to the listener, together with
 * the same array.
 */
package app.alarm.output;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class TriggerModeControlTask extends BaseTask {

    public interface TriggerModeControlListener {
        void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] info);
    }

    private TriggerModeControlListener listener;
    private TRIGGER_MODE_CONTROL[] modes;

    public TriggerModeControlTask(Device loginDevice, TRIGGER_MODE_CONTROL[] info, TriggerModeControlListener listener) {
        this.mLoginDevice = loginDevice;
        // Kept by reference, so the callback hands back the caller's own array object.
        this.modes = info;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        if (INetSDK.IOControl(handle.handle, 7, modes)) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onTriggerModesSet(result, modes);
        }
    }

}
