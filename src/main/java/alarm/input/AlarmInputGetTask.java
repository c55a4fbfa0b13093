/*
 * Reads only one channel's alarm input configuration in the background, with no IO state query.
 * doTask hands the work to AlarmInputConfig, which fills the task's own CFG_ALARMIN_INFO.
 * onPostExecute then gives the code and that object to the GetCallback.
 */
package alarm.input;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class AlarmInputGetTask extends BaseTask {
    public AlarmInputGetTask(Device mLoginDevice, int channel, GetCallback callback) {
        super();
        this.mLoginDevice = mLoginDevice;
        this.callback = callback;
        this.channel = channel;
        inputInfo = new CFG_ALARMIN_INFO();
    }

    /** 查询回调 */
    private GetCallback callback;
    /** 输入状态配置 */
    private CFG_ALARMIN_INFO inputInfo;
    /** 设备登录通道号 */
    private int channel;

    @Override
    protected Integer doTask(LoginHandle handle, String... param) {
        // The handle passed to doTask is not used here, because AlarmInputConfig gets its own
        // login for mLoginDevice.
        return AlarmInputConfig.getInstance().getInputConfig(inputInfo, mLoginDevice, channel);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // inputInfo is passed even on failure. It then holds whatever was filled, which may be
        // only its initial values.
        if (callback != null) {
            callback.onGetResult(result, inputInfo);
        }
    }

    /**
     * [查询流程回调接口]<br/>
     * 
     */
    public interface GetCallback {

        void onGetResult(int result, CFG_ALARMIN_INFO inputInfo);
    }
}
