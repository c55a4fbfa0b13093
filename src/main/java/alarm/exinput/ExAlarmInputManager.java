/*
 * Single entry point for external alarm input work. queryInputState and setInputConfig each start
 * a new background task with this manager as its callback. When a task finishes, the manager
 * passes its result unchanged to the one listener set through setListener. If no listener is set,
 * the result is dropped. Replacing the listener sends the results of tasks still running to
 * whichever listener is current when they finish.
 */
package alarm.exinput;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * 外部报警控制业务类
 */
public class ExAlarmInputManager implements ExAlarmInputQueryTask.QueryCallback
, ExAlarmInputSetTask.SetCallback {

    /**
     * 单例实例化操作
     */
    public static ExAlarmInputManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ExAlarmInputManager instance = new ExAlarmInputManager();
    }

    private ExAlarmInputManager() {}

    /** 报警输入回调 */
    private ExAlarmInputListener listener = null;

    public void setListener(ExAlarmInputListener listener) {
        this.listener = listener;
    }

    /**
     * 查询报警输入状态及配置
     */
    public void queryInputState(Device device, int channel) {
        // Each call creates a new task, so overlapping queries run on their own and each reports
        // separately.
        new ExAlarmInputQueryTask(device, channel, this).execute();
    }


    /**
     * 设置报警输入配置
     */
    public void setInputConfig(Device device, int channel, CFG_EXALARMINPUT_INFO inputInfo) {
        // The task stores inputInfo without copying it, so changes made to it before the task runs
        // change what is sent.
        new ExAlarmInputSetTask(device, channel, inputInfo, this).execute();
    }

    @Override
    public void onSetResult(int result) {
        if (listener != null) {
            listener.onSetResult(result);
        }
    }

    @Override
    public void onQueryResult(int result, LoginHandle loginHandle, Integer inputState, Integer outputState,
                              CFG_EXALARMINPUT_INFO inputInfo) {
        if (listener != null) {
            listener.onQueryResult(result, loginHandle, inputState, outputState, inputInfo);
        }
    }

    /**
     * 报警输入回调接口
     */
    public interface ExAlarmInputListener {
        /**
         * Both callback methods receive the task's int code, where 0 means success.
         */
        void onSetResult(int result);
        void onQueryResult(int result, LoginHandle loginHandle, Integer inputState, Integer outputState,
                           CFG_EXALARMINPUT_INFO inputInfo);
    }

}
