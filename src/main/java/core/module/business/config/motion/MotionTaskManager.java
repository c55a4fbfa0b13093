/*
 * Front end for motion detection config: queryCoaxialInfo and setMotionConfig each start a new
 * task per call, and those tasks call back into readMotionConfig and writeMotionConfig. Both of
 * these go through CommonConfigServer with the "MotionDetect" command and turn its boolean into 0
 * on success or the error code from the output struct.
 */
package core.module.business.config.motion;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Starts the motion detection read and write tasks; each request runs as its own task and reports
 * to the callback it was given.
 */
public class MotionTaskManager {
    /**
     * Read and write use this same command, so both address the same config of the channel.
     */
    private static final String COMMAND = "MotionDetect";
    private static MotionTaskManager instance;

    /**
     * Created on first use; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized MotionTaskManager getInstance() {
        if (instance == null) {
            instance = new MotionTaskManager();
        }
        return instance;
    }

    public void queryCoaxialInfo(Device device, int channel, CoaxialInfoTask.CoaxialInfoCallback callback) {
        new CoaxialInfoTask(device, channel, callback).execute();
    }

    public void setMotionConfig(Device device, int channel, CFG_MOTION_INFO info, MotionConfigTask.MotionConfigCallback callback) {
        new MotionConfigTask(device, channel, info, callback).execute();
    }

    /** Fills info from the device; 0 on success, otherwise the error code. */
    int readMotionConfig(long loginHandle, int channel, CFG_MOTION_INFO info) {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nChannelID = channel;
        in.nStrCommand = COMMAND;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        // info is handed over as outData, which is how the read lands in the caller's object
        // rather than in a new one.
        out.outData = info;
        return CommonConfigServer.instance().getNewDevConfig(loginHandle, in, out) ? 0 : out.nErrorCode;
    }

    int writeMotionConfig(long loginHandle, int channel, CFG_MOTION_INFO info) {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nChannelID = channel;
        // The write request names the command in nCommand, while the read request uses
        // nStrCommand.
        in.nCommand = COMMAND;
        in.nCommandObject = info;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        return CommonConfigServer.instance().setNewDevConfig(loginHandle, in, out) ? 0 : out.nErrorCode;
    }
}
