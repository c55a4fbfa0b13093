/*
 * Starts alarm-input tasks. Each query or set call creates a new task with the manager itself as
 * the task's listener, and each result is forwarded to the one listener registered through
 * setListener. That listener is shared state: one set later still receives results of tasks
 * already started, and with none set, results are dropped.
 */
package app.alarm.input;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * 统一对外接口，异步的调用。
 */
public class AlarmInputManager implements QueryInputStateTask.StateListener, SetInputConfigTask.ConfigListener {

    public static AlarmInputManager getInstance() {
        return InstanceHolder.instance;
    }

    private InputListener listener = null;

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    private AlarmInputManager() {
    }

    /**
     * Each call creates and starts its own task object.
     */
    public void queryState(Device loginDevice, int channel) {
        new QueryInputStateTask(loginDevice, channel, this).execute();
    }

    public void setConfig(Device loginDevice, int channel, CFG_NETALARMIN_INFO configInfo) {
        new SetInputConfigTask(loginDevice, channel, configInfo, this).execute();
    }

    @Override
    public void onStateQueried(int result, LoginHandle handle, Integer inCount, Integer outCount, CFG_NETALARMIN_INFO info) {
        if (listener != null) {
            listener.onStateQueried(result, handle, inCount, outCount, info);
        }
    }

    @Override
    public void onConfigSet(int result) {
        if (listener != null) {
            listener.onConfigSet(result);
        }
    }

    /**
     * The holder class gives lazy, one-time creation of the instance on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final AlarmInputManager instance = new AlarmInputManager();
    }

    public interface InputListener {
        void onStateQueried(int result, LoginHandle handle, Integer inCount, Integer outCount, CFG_NETALARMIN_INFO info);

        void onConfigSet(int result);
    }

}
