/*
 * Saves an arming schedule to a device under config code 2600 and reports 0 or the SDK's last
 * error to a callback.
 */
package app.device.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class ArmScheduleSetTask extends BaseTask {

    public interface ArmScheduleSetCallback{
        void onSaved(int retNum);
    }

    private ArmScheduleSetCallback callback;
    private NET_CFG_ARMSCHEDULE_INFO schedule;


    public ArmScheduleSetTask(Device mLoginDevice, ArmScheduleSetCallback callback, NET_CFG_ARMSCHEDULE_INFO info) {
        this.mLoginDevice = mLoginDevice;
        this.callback = callback;
        this.schedule = info;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        // The enable flag is set to true before saving, whatever the caller set. The caller's own
        // object is changed, so the flag stays true afterwards, and a null info throws
        // NullPointerException here.
        schedule.bEnable = true;
        if (INetSDK.SetConfig(handle.handle, 2600, -1,
                schedule, 5000, null, null)) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (null != callback) {
            callback.onSaved(integer);
        }
    }
}
