/*
 * Loads a device's arming schedule under config code 2600, the one that ArmScheduleSetTask writes,
 * and passes the structure to a callback with 0 or the SDK's last error. The schedule field is
 * created in doTask and read in onPostExecute, so it is null until doTask has run.
 */
package app.device.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class ArmScheduleGetTask extends BaseTask {

    public interface ArmScheduleCallback{
        void onScheduleLoaded(int retNum, NET_CFG_ARMSCHEDULE_INFO info);
    }

    private ArmScheduleCallback callback;
    private NET_CFG_ARMSCHEDULE_INFO schedule;


    public ArmScheduleGetTask(Device mLoginDevice, ArmScheduleCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {

        // The object is created before the call, so the callback still gets an object when the
        // call fails, but without the device's values in it.
        schedule = new NET_CFG_ARMSCHEDULE_INFO();
        //获取布防计划配置
        if (!INetSDK.GetConfig(handle.handle, 2600, -1, schedule, 5000, null)) {
            LogHelper.i("nxw", "Get Faile" + com.company.NetSDK.INetSDK.GetLastError(), null);
            return com.company.NetSDK.INetSDK.GetLastError();
        }
        LogHelper.i("nxw", "bEnable ：" + schedule.bEnable, null);
        // This loop only logs. It prints eight rows of six time sections, each as begin-end plus
        // its flag, such as 8:0:0-18:0:0 bEnable:true, and it does not change the result.
        for (int i=0;i<8;i++){
            for(int j = 0 ; j < 6 ; j ++){
                LogHelper.i("nxw",schedule.stuTimeSection[i][j].iBeginHour + ":"
                        + schedule.stuTimeSection[i][j].iBeginMin + ":" + schedule.stuTimeSection[i][j].iBeginSec + "-"
                        + schedule.stuTimeSection[i][j].iEndHour + ":" + schedule.stuTimeSection[i][j].iEndMin + ":"
                        + schedule.stuTimeSection[i][j].iEndSec+" bEnable:" + schedule.stuTimeSection[i][j].bEnable,null);
            }
        }


        return 0;

    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (null != callback) {
            callback.onScheduleLoaded(integer, schedule);
        }
    }
}
