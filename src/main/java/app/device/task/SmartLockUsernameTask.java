/*
 * Sends a smart lock user name update to a device. The constructor stores the lock serial number,
 * user name and user ID. doTask copies each of them as UTF-8 bytes into an SDK input struct and
 * calls SetSmartLockUsername on the handle it receives. onPostExecute hands the outcome and the
 * three original strings to the callback. The outcome is 1 on success and -1 on failure, not an
 * SDK error code.
 */
package app.device.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_SMART_LOCK_USERNAME;
import com.company.NetSDK.NET_OUT_SET_SMART_LOCK_USERNAME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.io.UnsupportedEncodingException;

public class SmartLockUsernameTask extends BaseTask {
    private String serialNumber;
    private String name;
    private String userId;
    private SmartLockCallback callback;

    public interface SmartLockCallback {
        void onResult(int result, String name, String userID, String serialNumber);
    }

    public SmartLockUsernameTask(Device mLoginDevice, SmartLockCallback callback, String serialNumber, String name, String userId) {
        this.mLoginDevice = mLoginDevice;
        this.callback = callback;
        this.serialNumber = serialNumber;
        this.name = name;
        this.userId = userId;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_IN_SET_SMART_LOCK_USERNAME netInSmartLock = new NET_IN_SET_SMART_LOCK_USERNAME();
        netInSmartLock.emType = 2;
        try {
            // Each string is copied byte for byte, so each struct array must hold at least the
            // encoded length, which can exceed the char count; "é" is one char but two bytes.
            System.arraycopy(name.getBytes("UTF-8"), 0, netInSmartLock.szName, 0, name.getBytes("UTF-8").length);
            System.arraycopy(serialNumber.getBytes("UTF-8"), 0, netInSmartLock.szSerialNumber, 0, serialNumber.getBytes("UTF-8").length);
            System.arraycopy(userId.getBytes("UTF-8"), 0, netInSmartLock.szUserID, 0, userId.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        NET_OUT_SET_SMART_LOCK_USERNAME netOutSmartLock = new NET_OUT_SET_SMART_LOCK_USERNAME();
        boolean ret = INetSDK.SetSmartLockUsername(loginHandle.handle, netInSmartLock, netOutSmartLock, 3000);
        if (ret) {
            LogHelper.i("nxw_lock_result", "SetSmartLockUsername ok.." , null);
            return 1;
        } else {
            // The mask clears the sign bit so the logged code is non-negative; a last error of
            // 0x80000007 logs as 7.
            LogHelper.i("nxw_lock_result", "SetSmartLockUsername failed:" + (INetSDK.GetLastError() & 0x7fffffff), null);
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            // The task's own inputs go back with the result, so one callback can tell results for
            // different locks or users apart.
            callback.onResult(result, name, userId, serialNumber);
        }
    }
}
