/*
 * Writes one channel's LocalExtAlarm configuration. doTask marks the external alarm output mask in
 * the supplied object and sends the object through CommonConfigServer with the handle it receives.
 * onPostExecute passes 0 or the server's error code to the listener. Unlike the fetch path, no
 * login is obtained or released here.
 */
package app.localalarm;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetLocalAlarmTask extends BaseTask {

    public interface SetListener {
        void onSetResult(int result);
    }

    private int channelId;
    private SetListener listener;
    private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;

    public SetLocalAlarmTask(Device mLoginDevice, int channelId,
                             CFG_LOCAL_EXT_ALARME_INFO alarmInfo, SetListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channelId = channelId;
        this.listener = listener;
        this.alarmInfo = alarmInfo;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // enable the external alarm output mask
        CFG_LOCAL_EXT_ALARME_INFO alarm = alarmInfo;
        // This changes the caller's object in place, so the caller also sees the flag set once the
        // task has run.
        alarmInfo.stuEventHandler.abExAlarmOutMask = true;

        // 设置LocalExtAlarm配置
        IN_SetNewDevConfig netConfigIn = new IN_SetNewDevConfig();
        netConfigIn.nCommand = "LocalExtAlarm";
        netConfigIn.nChannelID = channelId;
        netConfigIn.nCommandObject = alarm;

        OUT_SetNewDevConfig netConfigOut = new OUT_SetNewDevConfig();
        boolean success = CommonConfigServer.instance().setNewDevConfig(loginHandle.handle,
                netConfigIn, netConfigOut);
        if (!success) {
            return netConfigOut.nErrorCode;
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSetResult(result);
        }
    }
}
