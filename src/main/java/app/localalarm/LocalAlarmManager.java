/*
 * Shared entry point for reading and writing LocalExtAlarm configuration. fetchLocalAlarm and
 * setLocalAlarm each start a new task with the manager itself as its listener. The manager
 * forwards each task result to the one LocalAlarmListener currently registered. Because that
 * listener is read only when a result arrives, calling setListener while a task runs redirects
 * that task's result. With no listener set, the result is dropped.
 */
package app.localalarm;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class LocalAlarmManager implements FetchLocalAlarmTask.FetchListener, SetLocalAlarmTask.SetListener {

    public interface LocalAlarmListener {
        void onFetchResult(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO abortInfo);

        // set result
        void onSetResult(int result);
    }

    private LocalAlarmListener listener = null;

    public static LocalAlarmManager getInstance() {
        return InstanceHolder.instance;
    }

    private LocalAlarmManager() {
    }

    public void setListener(LocalAlarmListener listener) {
        this.listener = listener;
    }

    public void fetchLocalAlarm(Device mLoginDevice, int channelId) {
        new FetchLocalAlarmTask(mLoginDevice, channelId, this).execute();
    }

    public void setLocalAlarm(Device mLoginDevice, int channelId, CFG_LOCAL_EXT_ALARME_INFO abortInfo) {
        // The same abortInfo object, not a copy, goes to the task, which sets a flag on it before
        // sending.
        new SetLocalAlarmTask(mLoginDevice,  channelId, abortInfo, this).execute();
    }

    @Override
    public void onSetResult(int result) {
        if (listener != null) {
            listener.onSetResult(result);
        }
    }

    @Override
    public void onFetchResult(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO abortInfo) {
        if (listener != null) {
            listener.onFetchResult(result, loginHandle, abortInfo);
        }
    }


    private static class InstanceHolder {
        private static final LocalAlarmManager instance = new LocalAlarmManager();
    }
}
