/*
 * Writes one channel's NetMonitorAbort configuration. doTask sends the object given to the
 * constructor through CommonConfigServer, using the handle it receives. onPostExecute passes the
 * outcome to the listener. Unlike SetLocalAlarmTask, this task leaves the object unchanged before
 * sending.
 */
package app.netmonitor;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetAbortInfoTask extends BaseTask {
    public interface SetListener {
        void onSetResult(int result);
    }

    private int channelId;
    private SetListener listener;
    private CFG_NET_MONITOR_ABORT_INFO abortInfo;

    public SetAbortInfoTask(Device mLoginDevice, int channelId,
                                  CFG_NET_MONITOR_ABORT_INFO abortInfo, SetListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channelId = channelId;
        this.listener = listener;
        this.abortInfo = abortInfo;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // 设置NetMonitorAbort配置
        IN_SetNewDevConfig netConfigIn = new IN_SetNewDevConfig();
        netConfigIn.nCommand = "NetMonitorAbort";
        netConfigIn.nChannelID = channelId;
        netConfigIn.nCommandObject = abortInfo;

        OUT_SetNewDevConfig netConfigOut = new OUT_SetNewDevConfig();
        boolean success = CommonConfigServer.instance().setNewDevConfig(loginHandle.handle,
                netConfigIn, netConfigOut);
        if (!success) {
            // On failure the server's error code is returned; success gives 0 below.
            return netConfigOut.nErrorCode;
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            // When the task was built with a null listener, the result is not reported anywhere.
            listener.onSetResult(result);
        }
    }
}
