package lib.shared.device.remote.horn;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_REMOTE_ALARM_BELL_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Sets the mode of the remote alarm horn on one channel: reads the channel's alarm bell config
 * (1502, the config that AlarmHornQueryTask reads), puts the new mode in and writes it back.
 * Reports 0 or the SDK's last error, with the channel and the mode asked for, to either listener.
 */
public class EventLog extends BaseTask {

    public interface ResultListener {
        void onEventLogResult(int errorCode, int channel, int alarmState);
    }

    public interface Listener {
        void onLightHornResult(int code, int channel, int mode);
    }

    private static final int CFG_REMOTE_ALARM_BELL = 1502;

    private final int channel;
    private final int mode;
    private ResultListener resultListener;
    private Listener listener;

    public EventLog(Device device, int channel, int mode, ResultListener listener) {
        this(device, channel, mode);
        this.resultListener = listener;
    }

    public EventLog(Device device, int channel, int mode, Listener listener) {
        this(device, channel, mode);
        this.listener = listener;
    }

    private EventLog(Device device, int channel, int mode) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.mode = mode;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        NET_CFG_REMOTE_ALARM_BELL_INFO bell = new NET_CFG_REMOTE_ALARM_BELL_INFO();
        if (!INetSDK.GetConfig(handle.handle, CFG_REMOTE_ALARM_BELL, channel, bell, 5000, null)) {
            return INetSDK.GetLastError();
        }
        bell.emMode = mode;
        if (!INetSDK.SetConfig(handle.handle, CFG_REMOTE_ALARM_BELL, channel, bell, 5000, null, null)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (resultListener != null) {
            resultListener.onEventLogResult(result, channel, mode);
        }
        if (listener != null) {
            listener.onLightHornResult(result, channel, mode);
        }
    }
}
