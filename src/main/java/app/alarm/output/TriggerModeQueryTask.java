/*
 * Reads the trigger mode of every alarm output. doTask first reads the device system attributes to
 * learn the output count. It then allocates that many TRIGGER_MODE_CONTROL objects and fills them
 * with QueryIOControlState type 7. The array is kept in a field so onPostExecute can pass it, with
 * its length and the result code, to the listener.
 */
package app.alarm.output;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class TriggerModeQueryTask extends BaseTask {

    public interface TriggerModeListener {
        void onTriggerModesQueried(int result, int mChannelCount, TRIGGER_MODE_CONTROL[] modes);
    }

    private TRIGGER_MODE_CONTROL[] modes;
    private TriggerModeListener listener;

    public TriggerModeQueryTask(Device loginDevice, TriggerModeListener listener) {
        this.mLoginDevice = loginDevice;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {

        // Replaced below with the count from the system attributes before it is used.
        Integer outCount = new Integer(0);
        // A one-element array is handed to GetDevConfig, and only element 0 is read afterwards.
        SDKDEV_SYSTEM_ATTR_CFG[] devSysInfos = {new SDKDEV_SYSTEM_ATTR_CFG()};
        Integer InBufferSize = new Integer(0);

        // 1: device system attribute config
        if (INetSDK.GetDevConfig(handle.handle, 1, -1, devSysInfos, InBufferSize, 3000)) {
            LogHelper.d("blue", "count = " + devSysInfos[0].byAlarmOutNum, null);
            // The count comes from byAlarmOutNum of the first element; a value of 4, for example,
            // gives four entries to fill.
            outCount = new Integer(devSysInfos[0].byAlarmOutNum);
            modes = new TRIGGER_MODE_CONTROL[outCount];
            for (int i = 0; i < modes.length; i++) {
                modes[i] = new TRIGGER_MODE_CONTROL();
            }

            // Either failure makes INetSDK's last error the result. If the attribute read failed,
            // modes stays null and the listener gets a count of 0.
            if (INetSDK.QueryIOControlState(handle.handle, 7, modes, outCount, 5000)) {
                return 0;
            } else {
                return INetSDK.GetLastError();
            }
        } else {
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onTriggerModesQueried(result, modes == null ? 0 : modes.length, modes);
        }
    }
}
