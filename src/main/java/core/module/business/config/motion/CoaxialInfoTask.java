package core.module.business.config.motion;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Reads one channel's motion detection config ("MotionDetect") together with the device's alarm
 * output count, and hands both to the callback on the main thread. A result of 0 means success.
 */
public class CoaxialInfoTask extends BaseTask {

    private final int channel;
    private final CoaxialInfoCallback callback;
    private final CFG_MOTION_INFO motionInfo = new CFG_MOTION_INFO();
    /** The SDK writes the count into this box, so it must be an object of its own. */
    @SuppressWarnings({"deprecation", "removal"})
    private final Integer alarmOutCount = new Integer(0);
    private LoginHandle loginHandle;

    public CoaxialInfoTask(Device device, int channel, CoaxialInfoCallback callback) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        loginHandle = handle;
        // A failed count leaves 0 alarm outputs; only the config read decides the result.
        INetSDK.QueryIOControlState(handle.handle, 2, null, alarmOutCount, 5000);
        int result = MotionTaskManager.getInstance().readMotionConfig(handle.handle, channel, motionInfo);
        motionInfo.nChannelID = channel;
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onMotionInfo(result, loginHandle, alarmOutCount, motionInfo);
        }
    }

    public interface CoaxialInfoCallback {
        void onMotionInfo(int result, LoginHandle handle, int alarmOutCount, CFG_MOTION_INFO info);
    }
}
