/*
 * A single shared manager turns each get or save request into a new RecordTask, which chooses
 * between CommonConfigServer's get and set calls by whether it holds a plan to write. The task
 * reaches the device through the login handle that BaseTask passes to doTask. In onPostExecute it
 * hands the code to whichever callback it was given, and a read also passes the CFG_RECORD_INFO
 * that the get call filled.
 */
package app.remoteconfig.record;

import app.remoteconfig.record.callback.RecordInfoCallback;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Reads and writes a channel's record plan (the device's "Record" setting). Each request runs as
 * its own task and answers on the main thread with 0 or the device's error code.
 */
public class RecordConfigManager {
    /**
     * The same command name is sent as nCommand on writes and as nStrCommand on reads.
     */
    private static final String COMMAND = "Record";
    private static RecordConfigManager instance;

    /**
     * Created on the first call; synchronized so that two threads calling at once still share one
     * instance, and the manager keeps no other state.
     */
    public static synchronized RecordConfigManager getInstance() {
        if (instance == null) {
            instance = new RecordConfigManager();
        }
        return instance;
    }

    public void getRecordConfig(Device device, int channel, RecordInfoCallback callback) {
        // Passing null as the plan is what selects the read path in doTask.
        new RecordTask(device, channel, null, callback, null).execute();
    }

    public void saveRecordConfig(Device device, int channel, CFG_RECORD_INFO info, SaveCallback callback) {
        new RecordTask(device, channel, info, null, callback).execute();
    }

    public interface SaveCallback {
        void onSaveResult(int result);
    }

    /** Reads the plan when saveInfo is null, otherwise writes saveInfo. */
    private static class RecordTask extends BaseTask {
        private final int channel;
        private final CFG_RECORD_INFO saveInfo;
        /**
         * Allocated before the task runs, so the read callback always receives an object, though
         * it may be unfilled when the result is not 0.
         */
        private final CFG_RECORD_INFO readInfo = new CFG_RECORD_INFO();
        private final RecordInfoCallback infoCallback;
        private final SaveCallback saveCallback;

        RecordTask(Device device, int channel, CFG_RECORD_INFO saveInfo, RecordInfoCallback infoCallback, SaveCallback saveCallback) {
            this.mLoginDevice = device;
            this.channel = channel;
            this.saveInfo = saveInfo;
            this.infoCallback = infoCallback;
            this.saveCallback = saveCallback;
        }

        @Override
        protected Integer doTask(LoginHandle handle, String... params) {
            if (saveInfo != null) {
                IN_SetNewDevConfig in = new IN_SetNewDevConfig();
                in.nChannelID = channel;
                in.nCommand = COMMAND;
                in.nCommandObject = saveInfo;
                OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
                // A true return from the server maps to 0; false returns the device error left in
                // out.nErrorCode.
                return CommonConfigServer.instance().setNewDevConfig(handle.handle, in, out) ? 0 : out.nErrorCode;
            }
            IN_GetNewDevConfig in = new IN_GetNewDevConfig();
            in.nChannelID = channel;
            in.nStrCommand = COMMAND;
            OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
            out.outData = readInfo;
            return CommonConfigServer.instance().getNewDevConfig(handle.handle, in, out) ? 0 : out.nErrorCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (infoCallback != null) {
                // The read callback runs on failure as well, so it must check result before it
                // uses info.
                infoCallback.onRecordInfo(result, readInfo);
            }
            if (saveCallback != null) {
                saveCallback.onSaveResult(result);
            }
        }
    }
}
