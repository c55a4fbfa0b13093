/*
 * Single entry point for alarm input work. queryInputState and setInputConfig each start a new
 * AlarmInputQueryTask or AlarmInputSetTask with this manager as the callback. Their results are
 * passed on to the single AlarmInputListener. Results are dropped while no listener is set, and
 * replacing the listener sends the results of tasks still running to the new one.
 */
package alarm.input;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * [报警输入流控类]<br/>
 */
public class AlarmInputManager implements AlarmInputQueryTask.QueryCallback, AlarmInputSetTask.SetCallback {

    /**
     * [单例实现]<br/>
     */
    private static AlarmInputManager instance;

    /**
     * The instance is created lazily under the class lock, and every call synchronizes, even after
     * the instance exists.
     */
    public static synchronized AlarmInputManager getInstance() {
        if (instance == null) {
            instance = new AlarmInputManager();
        }
        return instance;
    }

    /** 报警输入回调 */
    private AlarmInputListener listener = null;

    /**
     * Passing null stops delivery of any later results.
     */
    public void setListener(AlarmInputListener listener) {
        this.listener = listener;
    }


    /**
     * [报警输入查询流程]<br/>
     */
    public void queryInputState(Device device, int channel) {
        // Each call builds a new task, so repeated queries do not share holders or results.
        new AlarmInputQueryTask(device, channel, this).execute();
    }


    /**
     * [报警输入设置流程]<br/>
     */
    public void setInputConfig(Device device, int channel, CFG_ALARMIN_INFO inputInfo) {
        // The given config object goes to the task without being copied.
        new AlarmInputSetTask(device, channel, inputInfo, this).execute();
    }

    @Override
    public void onSetResult(int result) {
        if (listener != null) {
            // The set result is forwarded to onInputConfigSetResult. The listener's method name differs from
            // the callback it relays.
            listener.onInputConfigSetResult(result);
        }
    }

    @Override
    public void onQueryResult(int result, LoginHandle loginHandle, Integer inputState, Integer outputState,
                              CFG_ALARMIN_INFO inputInfo) {
        if (listener != null) {
            // All five values pass through unchanged, and inputState and outputState are the
            // task's own Integer objects.
            listener.onQueryResult(result, loginHandle, inputState, outputState, inputInfo);
        }
    }

    /**
     * [报警输入回调接口]<br/>
     * 
     */
    public interface AlarmInputListener {
        void onInputConfigSetResult(int result);

        void onQueryResult(int result, LoginHandle loginHandle, Integer inputState, Integer outputState, CFG_ALARMIN_INFO inputInfo);
    }

}
