/*
 * Writes one channel's external alarm input configuration in the background. doTask sends the
 * caller's CFG_EXALARMINPUT_INFO with the "ExAlarm" command through CommonConfigServer, using the
 * handle given to the task. onPostExecute then passes the resulting code to the SetCallback. The
 * code is 0 when the server call reports success, and otherwise the error code left in the output
 * parameters.
 */
package alarm.exinput;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * 报警控制设置任务
 */
public class ExAlarmInputSetTask extends BaseTask {

    public ExAlarmInputSetTask(Device mLoginDevice, int channel, CFG_EXALARMINPUT_INFO inputInfo, SetCallback callback) {
        super();
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.callback = callback;
        // The config object is stored as given, not copied, so the caller's later changes made
        // before doTask runs are what gets sent.
        this.inputInfo = inputInfo;
    }

    /** 设置回调 */
    private SetCallback callback;
    /** 报警配置 */
    private CFG_EXALARMINPUT_INFO inputInfo;
    /** 设备登录通道号 */
    private int channel;

    @Override
    protected Integer doTask(LoginHandle handle, String... param) {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand       = "ExAlarm";
        in.nChannelID     = channel;
        // The whole object goes out as the command payload, with whatever values its fields hold.
        in.nCommandObject = inputInfo;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        boolean result    = CommonConfigServer.instance().setNewDevConfig(handle.handle, in, out);

        // Example: if setNewDevConfig returns false with nErrorCode filled, that code is returned;
        // if it returns true, the result is 0 whatever nErrorCode holds.
        if (!result) {
            return out.nErrorCode;
        } else {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // If there is no callback, the result is dropped.
        if (callback != null) {
            callback.onSetResult(result);
        }
    }

    /**
     * 外部报警控制设置情况回调接口
     */
    public interface SetCallback {
        void onSetResult(int result);
    }
}
