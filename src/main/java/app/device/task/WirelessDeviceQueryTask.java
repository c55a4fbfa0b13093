/*
 * Lists the wireless devices attached to a device by paging through SDK state query 5497. It
 * passes the collected list, with the device's id, to a callback.
 */
package app.device.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 无线设备查询
 */
public class WirelessDeviceQueryTask extends BaseTask {

    public interface WirelessDeviceCallback{
        void onDevicesLoaded(int retNum ,  int deviceId ,  List<NET_WIRELESS_DEVICE_INFO> list);
    }

    private WirelessDeviceCallback callback;
    private List<NET_WIRELESS_DEVICE_INFO> deviceList = null;


    public WirelessDeviceQueryTask(Device mLoginDevice, WirelessDeviceCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.callback = callback;
    }

    /**
     * The loop keeps querying while the SDK call succeeds. Each pass appends nRetQueryNum entries
     * and moves nStartIndex on by nQueryNum, and the loop stops at index 40 or at the first failed
     * call. For example, if nQueryNum comes back as 20, the passes start at 0 and at 20, and then
     * the index reaches 40 and the loop ends.
     */
    private List<NET_WIRELESS_DEVICE_INFO> queryDeviceList(LoginHandle handle, int number){
        NET_GET_WIRELESS_DEVICE_STATE wirelessDeviceState = new NET_GET_WIRELESS_DEVICE_STATE(40);
        wirelessDeviceState.nStartIndex = 0;

        // The list stays null only when the very first call fails; a later failure keeps what the
        // earlier passes collected.
        List<NET_WIRELESS_DEVICE_INFO> deviceList = null;

        while(INetSDK.QueryDevState(handle.handle,  5497, wirelessDeviceState, 10000)){
            if(deviceList == null){
                deviceList = new ArrayList<>();
            }
            for(int i=0;i<wirelessDeviceState.nRetQueryNum;i++){
                deviceList.add(wirelessDeviceState.pstuDeviceInfo[i]);
            }
            wirelessDeviceState.nStartIndex += wirelessDeviceState.nQueryNum;

            if(wirelessDeviceState.nStartIndex >= 40){
                break;
            }
        }
        return deviceList;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        LogHelper.i("info", "login ok", null);
        deviceList = queryDeviceList(handle, 20);

        // A null list means the first query failed. A successful query that returned no entries
        // leaves an empty list and still gives 0.
        if (deviceList == null){
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (null != callback) {
            callback.onDevicesLoaded(integer, mLoginDevice.getId(), deviceList);
        }
    }
}
