/*
 * Gathers a device's network monitor state in three steps: an IO control state query of type 1,
 * one of type 2, then the channel's NetMonitorAbort configuration through NetMonitorConfigFetcher.
 * doTask stops at the first failing query and returns the SDK's last error; otherwise it returns
 * the fetcher's result. onPostExecute hands the result, the saved handle, both IO values and the
 * configuration object to the listener, whether or not a step failed.
 */
package app.netmonitor;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class FetchAbortInfoTask extends BaseTask {

    public interface FetchListener {
        void onFetchResult(int result, LoginHandle loginHandle, Integer ioEventOne, Integer ioEventTwo, CFG_NET_MONITOR_ABORT_INFO abortInfo);
    }

    private LoginHandle loginHandle;

    private int channelId;
    private FetchListener listener;
    private CFG_NET_MONITOR_ABORT_INFO abortInfo;
    private Integer ioEventOne;
    private Integer ioEventTwo;

    public FetchAbortInfoTask(Device mLoginDevice, int channelId,
                        FetchListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channelId = channelId;
        this.listener = listener;
        this.abortInfo = new CFG_NET_MONITOR_ABORT_INFO();
        // new Integer gives each field its own object rather than the cached instance
        // Integer.valueOf(0) returns. The class's lint annotation suppresses the warning this
        // raises.
        this.ioEventOne = new Integer(0);
        this.ioEventTwo = new Integer(0);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        this.loginHandle = loginHandle;

        // query IO control state, type 1
        boolean tRet = INetSDK.QueryIOControlState(loginHandle.handle, 1, null, ioEventOne, 5000);
        if (!tRet) {
            return INetSDK.GetLastError();
        }

        // query IO control state, type 2
        tRet = INetSDK.QueryIOControlState(loginHandle.handle, 2, null, ioEventTwo, 5000);
        if (!tRet) {
            return INetSDK.GetLastError();
        }

        return NetMonitorConfigFetcher.getInstance().fetchConfig(abortInfo, mLoginDevice, channelId);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (this.listener != null) {
            this.listener.onFetchResult(result, loginHandle, ioEventOne, ioEventTwo, abortInfo);
        }
    }
}
