/*
 * Queries one channel's alarm input state and configuration in the background. doTask reads the
 * input state (type 1) and then the output state (type 2) through INetSDK, then reads the "Alarm"
 * configuration through AlarmInputConfig. The constructor creates the holders that doTask fills,
 * and onPostExecute passes them to the callback with the login handle and the int result. The
 * result is 0 on success, or otherwise the first error code met.
 */
package alarm.input;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * [报警输入查询任务]<br/>
 * 
 */
public class AlarmInputQueryTask extends BaseTask {

    /**
     * new Integer creates a distinct object for each task, unlike Integer.valueOf, which may
     * return a shared cached one. The annotation silences the lint warning about this.
     */
    @SuppressLint("UseValueOf")
    public AlarmInputQueryTask(Device mLoginDevice, int channel, QueryCallback callback) {
        super();
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.callback = callback;
        inputInfo = new CFG_ALARMIN_INFO();
        inputState = new Integer(0);
        outputState = new Integer(0);
    }

    /** 查询回调 */
    private QueryCallback callback;
    /** 输入状态配置 */
    private CFG_ALARMIN_INFO inputInfo;
    /** 输入报警通道状态 */
    private Integer inputState;
    /** 输出报警通道状态 */
    private Integer outputState;
    /** 报警输入查询实例操作所用参数 */
    private LoginHandle loginHandle;
    /** 设备登录通道号 */
    private int channel;

    @Override
    protected Integer doTask(LoginHandle handle, String... param) {
        // The handle is kept for onPostExecute and stays null if doTask did not run.
        loginHandle = handle;
        boolean result = INetSDK.QueryIOControlState(loginHandle.handle, 1, null, inputState, 5000);//查询输入状态
        // If the input state query fails, the code from GetLastError is returned and the later
        // steps are skipped, so inputInfo keeps its initial values.
        if (!result) {
            return INetSDK.GetLastError();
        }
        // This call's result is ignored, and the configuration read runs whether it succeeds or
        // not.
        INetSDK.QueryIOControlState(loginHandle.handle, 2, null, outputState, 5000);//查询输出状态
        // The task result is the configuration read's code, which also covers a login failure
        // inside AlarmInputConfig.
        return AlarmInputConfig.getInstance().getInputConfig(inputInfo, mLoginDevice, channel);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onQueryResult(result, loginHandle, inputState, outputState, inputInfo);
        }
    }

    /**
     * [查询流程回调接口]<br/>
     * 
     */
    public interface QueryCallback {

        void onQueryResult(int result, LoginHandle loginHandle, Integer inputState, Integer outputState,
                           CFG_ALARMIN_INFO inputInfo);
    }
}
