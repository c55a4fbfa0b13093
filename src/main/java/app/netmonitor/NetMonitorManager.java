/*
 * Shared entry point for reading and writing NetMonitorAbort settings. fetchAbortInfo and
 * setAbortInfo each start a new task with the manager as listener. The manager forwards results to
 * the single NetMonitorListener set most recently. The listener is looked up only when a result
 * arrives, so replacing it mid-task redirects that result.
 */
package app.netmonitor;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class NetMonitorManager implements FetchAbortInfoTask.FetchListener, SetAbortInfoTask.SetListener {

    public interface NetMonitorListener {
        void onFetchResult(int result, LoginHandle loginHandle, Integer ioEventOne, Integer ioEventTwo, CFG_NET_MONITOR_ABORT_INFO abortInfo);

        // set result
        void onAbortInfoSetResult(int result);
    }

    private NetMonitorListener listener = null;

    public static NetMonitorManager getInstance() {
        return InstanceHolder.instance;
    }

    private NetMonitorManager() {
    }

    public void setListener(NetMonitorListener listener) {
        this.listener = listener;
    }

    public void fetchAbortInfo(Device mLoginDevice, int channelId) {
        new FetchAbortInfoTask(mLoginDevice, channelId, this).execute();
    }

    public void setAbortInfo(Device mLoginDevice, int channelId, CFG_NET_MONITOR_ABORT_INFO abortInfo) {
        // The same abortInfo object, not a copy, becomes the task's command object.
        new SetAbortInfoTask(mLoginDevice,  channelId, abortInfo, this).execute();
    }

    /**
     * Forwarded under the listener's name onAbortInfoSetResult. With no listener set, the result is
     * dropped.
     */
    @Override
    public void onSetResult(int result) {
        if (listener != null) {
            listener.onAbortInfoSetResult(result);
        }
    }

    @Override
    public void onFetchResult(int result, LoginHandle loginHandle, Integer ioEventOne, Integer ioEventTwo, CFG_NET_MONITOR_ABORT_INFO abortInfo) {
        // Forwards all five values unchanged; when no listener is set, they are dropped.
        if (listener != null) {
            listener.onFetchResult(result, loginHandle, ioEventOne, ioEventTwo, abortInfo);
        }
    }


    private static class InstanceHolder {
        private static final NetMonitorManager instance = new NetMonitorManager();
    }
}
