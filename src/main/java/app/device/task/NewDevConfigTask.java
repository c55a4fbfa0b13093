/*
 * Fetches the "Alarm" configuration of one device channel through CommonConfigServer and returns
 * it through a callback. The caller supplies the output object, which is wrapped in
 * OUT_GetNewDevConfig for the call. The same object is handed back, so the caller sees whatever
 * the server wrote into it.
 */
package app.device.task;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class NewDevConfigTask extends BaseTask {

    public interface NewDevConfigCallback{
        void onConfigLoaded(int retNum, Object outData);
    }

    private NewDevConfigCallback callback;
    private Object outData;
    private int channelId;


    public NewDevConfigTask(Device mLoginDevice, int channelId, Object outData, NewDevConfigCallback callback) {
        this.channelId = channelId;
        this.mLoginDevice = mLoginDevice;
        this.outData = outData;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        IN_GetNewDevConfig inData = new IN_GetNewDevConfig();
        // The channel passed to the constructor selects which channel's configuration is read.
        inData.nChannelID = channelId;
        inData.nStrCommand = "Alarm";
        OUT_GetNewDevConfig outGetNewDevConfig = new OUT_GetNewDevConfig();
        outGetNewDevConfig.outData = outData;
        if (CommonConfigServer.instance().getNewDevConfig(handle.handle, inData, outGetNewDevConfig)){
            return 0;
        }

        // A failure reports the error code from the output wrapper, not INetSDK's last error as
        // the other tasks do.
        return outGetNewDevConfig.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (null != callback) {
            callback.onConfigLoaded(integer, outData);
        }
    }

}
