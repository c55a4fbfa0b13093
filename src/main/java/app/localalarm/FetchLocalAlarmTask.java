/*
 * Reads one channel's LocalExtAlarm configuration from a device. doTask keeps the handle it
 * receives and has LocalAlarmFetcher fill the alarmInfo object created in the constructor.
 * onPostExecute then passes the result code, that handle and the filled object to the listener.
 */
package app.localalarm;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class FetchLocalAlarmTask extends BaseTask {

    public interface FetchListener {
        void onFetchResult(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO localAlarmInfo);
    }

    private LoginHandle loginHandle;

    private int channelId;
    private FetchListener listener;
    private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;

    public FetchLocalAlarmTask(Device mLoginDevice, int channelId,
                        FetchListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channelId = channelId;
        this.listener = listener;
        this.alarmInfo = new CFG_LOCAL_EXT_ALARME_INFO();
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // Stored so that onPostExecute, which gets only the result, can report the handle as well.
        this.loginHandle = loginHandle;
        return LocalAlarmFetcher.getInstance().fetchConfig(alarmInfo, mLoginDevice, channelId);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (this.listener != null) {
            this.listener.onFetchResult(result, loginHandle, alarmInfo);
        }
    }
}
