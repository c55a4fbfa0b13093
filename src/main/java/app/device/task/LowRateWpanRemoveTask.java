/*
 * Asks a gateway device to remove one low-rate WPAN device, chosen by its serial number, through
 * SDK control command 420. It then reports 0 or the SDK's last error to a callback.
 */
package app.device.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_LOWRATEWPAN_REMOVE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.io.UnsupportedEncodingException;

/**
 * 移除指定网关下的低功耗Wpan设备
 */

public class LowRateWpanRemoveTask extends BaseTask {

    private String serialNumber;
    private RemoveCallback callback;

    public interface RemoveCallback{
        void onResult(int retNum);
    }

    public LowRateWpanRemoveTask(Device mLoginDevice, String dev_id, RemoveCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.serialNumber = dev_id;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        NET_CTRL_LOWRATEWPAN_REMOVE mRemove = new NET_CTRL_LOWRATEWPAN_REMOVE();
        try {
            // The number of bytes copied is the string's length in chars, so an ASCII serial such
            // as ABC123 copies all six bytes. szSerialNumber must be at least that long or
            // arraycopy throws, and the UTF-8 catch never runs because every Java platform
            // supports that charset.
            byte[] serial = serialNumber.getBytes("UTF-8");
            System.arraycopy(serial, 0, mRemove.szSerialNumber, 0, serialNumber.length());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!INetSDK.ControlDevice(handle.handle, 420, mRemove, 10000)){
            return INetSDK.GetLastError();
        }
        return 0;

    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (null != callback) {
            callback.onResult(integer);
        }
    }


}
