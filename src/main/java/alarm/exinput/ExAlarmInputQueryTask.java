/*
 * Queries one device channel's external alarm state in the background. doTask asks the SDK for the
 * input state, then the output state, then loads the ExAlarm configuration through
 * ExAlarmInputConfig. The constructor creates the Integer holders and the config object, doTask
 * fills them, and onPostExecute passes them as they stand to the callback along with the login
 * handle. The int result is 0 on success, or otherwise the first error code met.
 */
package alarm.exinput;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * 外部报警控制查询任务
 */
public class ExAlarmInputQueryTask extends BaseTask {
    /**
     * new Integer always creates a distinct object for each task, unlike Integer.valueOf, which
     * may return a shared cached one. The annotation silences the lint warning about that
     * constructor.
     */
    @SuppressLint("UseValueOf")
    public ExAlarmInputQueryTask(Device mLoginDevice, int channel, QueryCallback callback) {
        super();
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.callback = callback;
        inputInfo = new CFG_EXALARMINPUT_INFO();
        inputState = new Integer(0);
        outputState = new Integer(0);
    }

    /** 查询回调 */
    private QueryCallback callback;
    /** 输入状态配置 */
    private CFG_EXALARMINPUT_INFO inputInfo;
    /** 输入报警通道状态 */
    private Integer inputState;
    /** 输出报警通道状态 */
    private Integer outputState;
    /** 报警输入查询实例操作所用参数 */
    private LoginHandle alarmState;
    /** 设备登录通道号 */
    private int channel;

    @Override
    protected Integer doTask(LoginHandle handle, String... param) {
        // The handle is kept so onPostExecute can report it. The field stays null if doTask never
        // ran.
        alarmState = handle;
        // Query type 1 reads the input state. If it fails, the SDK's last error is returned, and
        // neither the output state nor the configuration is fetched.
        boolean result = INetSDK.QueryIOControlState(alarmState.handle, 1, null, inputState, 5000);//查询输入状态
        if (!result) {
            return INetSDK.GetLastError();
        }
        // The result of the output state query is not checked, so the configuration read runs
        // either way.
        INetSDK.QueryIOControlState(alarmState.handle, 2, null, outputState, 5000);//查询输出状态
        // ExAlarmInputConfig makes its own login for mLoginDevice, and its code becomes the task
        // result.
        return ExAlarmInputConfig.getInstance().getInputConfig(inputInfo, mLoginDevice, channel);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onQueryResult(result, alarmState, inputState, outputState, inputInfo);
        }
    }

    /**
     * 外部报警控制查询任务执行情况回调接口
     */
    public interface QueryCallback {
        void onQueryResult(int result, LoginHandle loginHandle, Integer inputState, Integer outputState,
                           CFG_EXALARMINPUT_INFO inputInfo);
    }
}
