/*
 * Queries a device for the registration records of one smart lock, chosen by serial number, and
 * gives the raw output structure to a callback. Unlike the other tasks it returns 1 on success and
 * -1 on failure, not 0 or an error code, so callers must test for 1. The registerInfo field is
 * filled in doTask and read in onPostExecute.
 */
package app.device.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SMART_LOCK_REGISTER_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.io.UnsupportedEncodingException;

public class SmartLockRegisterQueryTask extends BaseTask {

    public interface SmartLockRegisterCallback{
        void onRegisterInfo(int retNum, NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo);
    }

    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo;
    private SmartLockRegisterCallback callback;
    private String serialNumber;


    public SmartLockRegisterQueryTask(Device mLoginDevice, SmartLockRegisterCallback callback,String serialNumber) {
        this.mLoginDevice = mLoginDevice;
        this.callback = callback;
        this.serialNumber = serialNumber;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {

        NET_IN_GET_SMART_LOCK_REGISTER_INFO RegisterInfo = new NET_IN_GET_SMART_LOCK_REGISTER_INFO();
        // An offset of 0 asks for the records starting from the first one.
        RegisterInfo.nOffset = 0;
        try {
            // The whole UTF-8 encoding is copied, so the serial's byte length must not exceed
            // szSerialNumber or arraycopy throws. A null serial throws NullPointerException before
            // the query is made.
            System.arraycopy(serialNumber.getBytes("UTF-8"),0,RegisterInfo.szSerialNumber,0,serialNumber.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The object is created before the call, so the callback gets a non-null object even when
        // the query fails.
        registerInfo = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO();
        boolean nRet = INetSDK.GetSmartLockRegisterInfo(handle.handle, RegisterInfo, registerInfo, 5000);
        if (nRet){
            LogHelper.i("nxw_smart_lock1", "GetSmartLockRegisterInfo returnCount:" + registerInfo.nReturnCount + ";totalCount:"
                    + registerInfo.nTotalCount, null);
            StringBuilder registerNames = new StringBuilder();
            // These two loops only log each record's name and type, separated by "  ;", and the
            // result does not depend on them.
            for (int i = 0; i < registerInfo.stuRegisterInfo.length; i++) {
                try {
                    registerNames.append(new String(registerInfo.stuRegisterInfo[i].szName, "UTF-8") + "  ;");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            LogHelper.i("nxw_smart_lock2", registerNames.toString(), null);
            StringBuilder registerTypes = new StringBuilder();
            for (int i = 0; i < registerInfo.stuRegisterInfo.length; i++) {
                registerTypes.append(registerInfo.stuRegisterInfo[i].emType + "  ;");
            }
            LogHelper.i("nxw_smart_lock22", registerTypes.toString(), null);
            return 1;
        }else {
            // The mask clears the sign bit of the error code, but only for the log line; the task
            // still returns -1.
            LogHelper.i("nxw_smart_lock3", "GetSmartLockRegisterInfo failed:" + (com.company.NetSDK.INetSDK.GetLastError() & 0x7FFFFFFF), null);
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (null != callback) {
            callback.onRegisterInfo(integer, registerInfo);
        }
    }
}
