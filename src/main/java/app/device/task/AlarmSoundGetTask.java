/*
 * Reads a device's alarm sound setting through the SDK and passes the result code and the sound
 * value to a callback. The config code 1500 is the same one that AlarmSoundSetTask writes.
 */
package app.device.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class AlarmSoundGetTask extends BaseTask {

    public interface AlarmSoundCallback{
        void onSoundLoaded(int retNum, int soundEffect);
    }

    private AlarmSoundCallback callback;
    private int soundEffect;

    public AlarmSoundGetTask(Device mLoginDevice, AlarmSoundCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {

        NET_ALARM_SOUND_INFO soundInfo = new NET_ALARM_SOUND_INFO();
        // On failure the SDK's last error code is returned and soundEffect keeps its default of 0,
        // so callers must check retNum before they use the value.
        if (!INetSDK.GetConfig(handle.handle, 1500, -1, soundInfo, 5000, null)) {
            return INetSDK.GetLastError();
        }
        soundEffect = soundInfo.emSoundEffect;
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (null != callback) {
            callback.onSoundLoaded(integer, soundEffect);
        }
    }
}
