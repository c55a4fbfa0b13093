/*
 * Gathers one channel's alarm-input state in the background: two QueryIOControlState counts plus
 * the network alarm-input configuration. It then hands all of these, with the login handle, to its
 * listener. The results live in fields that the constructor creates and doTask fills, which is why
 * onPostExecute can report them.
 */
package app.alarm.input;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class QueryInputStateTask extends BaseTask {

    public interface StateListener {
        void onStateQueried(int result, LoginHandle handle, Integer inCount, Integer outCount, CFG_NETALARMIN_INFO info);
    }

    private CFG_NETALARMIN_INFO info;
    private Integer inCount;
    private Integer outCount;
    private LoginHandle handle;
    private StateListener listener;
    private int channel;

    public QueryInputStateTask(Device loginDevice, int channel, StateListener listener) {
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.listener = listener;

        info = new CFG_NETALARMIN_INFO();
        // new Integer, allowed by the class's lint suppression, gives each holder its own object
        // instead of the shared cached 0 from Integer.valueOf.
        inCount = new Integer(0);
        outCount = new Integer(0);

    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        // Kept so that onPostExecute can pass the handle on to the listener.
        this.handle = handle;

        // A failure of the type 1 query ends the task with INetSDK's last error and skips both
        // later calls.
        if (!INetSDK.QueryIOControlState(handle.handle, 1, null, inCount, 5000)) {
            return INetSDK.GetLastError();
        }

        // The result of this call is not checked, so the task goes on to the config fetch either
        // way.
        INetSDK.QueryIOControlState(handle.handle, 2, null, outCount, 5000);
        // This code becomes the task's result: 0, the login error code or the config call's error
        // code from fetchConfig.
        return AlarmInputConfigLoader.getInstance().fetchConfig(info, mLoginDevice, channel);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onStateQueried(result, handle, inCount, outCount, info);
        }
    }

}
