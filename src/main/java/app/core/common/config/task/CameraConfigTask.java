package app.core.common.config.task;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Sends one camera control command (such as a rain brush command) to a channel of a device and
 * reports the result to the listener: 0 on success, else the SDK or login error.
 */
public class CameraConfigTask extends BaseTask<Void> {

    public interface OnDeviceChangeListener {
        void onRainBrushResult(int errorCode);
    }

    private final int command;
    private final OnDeviceChangeListener listener;
    private final int channelIndex;
    private final int value;

    public CameraConfigTask(Device device, int command, OnDeviceChangeListener listener, int channelIndex, int value) {
        this.mLoginDevice = device;
        this.command = command;
        this.listener = listener;
        this.channelIndex = channelIndex;
        this.value = value;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // The command's parameter is the channel and the command's value (such as an interval).
        int[] param = new int[]{channelIndex, value};
        return INetSDK.ControlDevice(loginHandle.handle, command, param, 10 * 1000) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onRainBrushResult(result == null ? -1 : result);
        }
    }
}
