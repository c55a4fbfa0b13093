/*
 * Writes a network alarm-input configuration for one channel to the device in the background. It
 * reports a result code to its listener: 0 on success, otherwise the set call's nErrorCode.
 */
package app.alarm.input;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetInputConfigTask extends BaseTask {

    public interface ConfigListener {
        void onConfigSet(int result);
    }

    private ConfigListener listener;
    private CFG_NETALARMIN_INFO info;
    private int channel;

    public SetInputConfigTask(Device loginDevice, int channel, CFG_NETALARMIN_INFO info, ConfigListener listener) {
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.listener = listener;
        // The caller's object is stored by reference, so any changes made to it before doTask runs
        // are what gets sent.
        this.info = info;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {

        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        // Uses the same "NetAlarm" command name as AlarmInputConfigLoader's read, so a config read
        // there can be edited and sent back here.
        in.nCommand = "NetAlarm";
        in.nChannelID = channel;
        in.nCommandObject = info;

        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        return CommonConfigServer.instance().setNewDevConfig(handle.handle, in, out) ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onConfigSet(result);
        }
    }

}
