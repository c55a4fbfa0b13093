/*
 * Runs a write of one channel's "MotionDetect" config as a BaseTask. doTask passes the handle's
 * raw value, the channel and the caller's CFG_MOTION_INFO to MotionTaskManager.writeMotionConfig,
 * and onPostExecute hands that 0 or error code to the callback.
 */
package core.module.business.config.motion;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Writes one channel's motion detection config to the device and reports 0 or the error code.
 */
public class MotionConfigTask extends BaseTask {

    private final int channel;
    private final CFG_MOTION_INFO motionInfo;
    private final MotionConfigCallback callback;

    public MotionConfigTask(Device device, int channel, CFG_MOTION_INFO motionInfo, MotionConfigCallback callback) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.motionInfo = motionInfo;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        return MotionTaskManager.getInstance().writeMotionConfig(handle.handle, channel, motionInfo);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A null callback is allowed; the write still happens and its result is dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public interface MotionConfigCallback {
        void onResult(int result);
    }
}
