/*
 * Waits for the one device whose serial matches the shared DeviceAddHelper serial and reports
 * whether it still needs initialisation. startSearch queues searchTask, which runs once a second
 * on the handler and restarts the SDK multicast search every third tick. For the listed doorbell
 * and camera types it switches after 16 ticks to two unicast searches of a fixed address, while
 * other types give up at tick 60. Results reach the handler as message 1 with the device (needs
 * init), 3 with the status byte (already initialised) or 2 (timed out).
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;
import android.os.Message;

import app.deviceadd.DeviceAddHelper;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_IP_SEARCH_INFO;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.io.UnsupportedEncodingException;

/**
 * @描述：设备预初始化中分发获取到的设备结果
 */

public class PreInitDispatcher implements CB_fSearchDevicesCB {

    /**
     * Set only when a matching device needs initialisation; searchTask checks it at every tick and
     * before each unicast attempt.
     */
    private boolean found = false;
    private Handler handler;
    private DEVICE_NET_INFO_EX deviceInfo;
    private long searchHandle = 0;
    Runnable searchTask = new Runnable() {

        @Override
        public void run() {
            if (found) {
                return;
            }

            if (tick%3==0){
                LogHelper.d("blue","组播，tag = "+tick,null);
                if(searchHandle !=0){
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }
                searchHandle =  INetSDK.StartSearchDevices(PreInitDispatcher.this);
            }
            if (DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_DB11) ||
                    DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.DOORBELL_TYPE)
                    || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.BELL_RING_TYPE)
                    || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.PREFIX_L26)
                    || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.PREFIX_C26)
                    || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_IPC_L26)
                    || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_IPC_C26E)
                    || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_ADC2W)) {
                // tick>15 first holds on the run where tick is 16, about 16 seconds in, after
                // multicast was restarted at ticks 0, 3, 6, 9, 12 and 15.
                if (tick>15) {
                    LogHelper.d("blue","组播失败，切换单播搜素",null);
                    String ip;
                    // The first three types are searched at one fixed address, the remaining
                    // listed types at the other.
                    if (DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_DB11) ||
                            DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.DOORBELL_TYPE)
                            || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.BELL_RING_TYPE)
                            ) {
                        ip = "192.168.3.10";
                    } else {
                        ip = "192.168.0.108";
                    }

                    byte[] ips = ip.getBytes();
                    DEVICE_IP_SEARCH_INFO deviceIpSearchInfo = new DEVICE_IP_SEARCH_INFO();
                    deviceIpSearchInfo.nIpNum = 1;
                    System.arraycopy(ips, 0, deviceIpSearchInfo.szIP[0], 0, ips.length);
                    // 单播搜索
                    for (int i = 0; i < 2; i++) {
                        // If found is set before an attempt the task returns without posting
                        // anything; otherwise message 2 follows the second attempt.
                        if (!found) {
                            LogHelper.d("blue","开始单播搜索...",null);
                            boolean searchResult = INetSDK.SearchDevicesByIPs(deviceIpSearchInfo,
                                    PreInitDispatcher.this,
                                    5000);
                            if (!searchResult) {
                                LogHelper.d("blue","单播搜索失败...",null);
                                int err = INetSDK.GetLastError();
                                LogHelper.d("blue",""+err,null);
                            }
                        } else {
                            return;
                        }
                    }
                    LogHelper.d("blue","搜索设备超时",null);
                    handler.obtainMessage(2).sendToTarget();

                } else {
                    tick++;
                    handler.postDelayed(this, 1000);
                }
            } else {
                // Other types keep multicasting; the run at tick 60 restarts the search once more
                // and then posts the timeout.
                if (tick == 60) {
                    handler.obtainMessage(2).sendToTarget();
                } else {
                    tick++;
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };
    private int tick = 0;
    /**
     * Once a matching serial has been handled, later callbacks are only logged.
     */
    private boolean handled = false;

    public PreInitDispatcher(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX device) {
        try {
            String mac = new String(device.szMac, "UTF-8").trim();
            String ip = new String(device.szIP, "UTF-8").trim();
            LogHelper.d("blue","mac="+mac,null);
            LogHelper.d("blue","ip="+ip,null);
            LogHelper.d("blue","sn = "+new String(device.szSerialNo,"UTF-8").trim(),null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The log lines above run for every record, even after a match was handled.
        if (handled){
            return;
        }
        String sn = StringHelper.byteArray2String(device.szSerialNo);
        // Only the device serial is upper-cased, so the stored serial must already be upper case:
        // device "ab12" matches stored "AB12" but not stored "ab12".
        if (DeviceAddHelper.getDeviceInfo().getSn().equals(sn.toUpperCase())) {
            handled = true;
            byte[] array = StringHelper.getByteArray(device.byInitStatus);
            // 初始化状态末位为1时设备需要初始化
            boolean needInit = (array[array.length - 1] == 1);
            // found stays false on this path, so searchTask keeps ticking and can still post
            // message 2 unless stopSearch is called.
            if (!needInit) {
                LogHelper.d("blue", "PreInitDispatcher not init",null);
                Message statusMessage = handler.obtainMessage(3, array[array.length - 1]);
                handler.sendMessage(statusMessage);
            } else {
                this.deviceInfo = device;
                found = true;
                LogHelper.d("blue", "PreInitDispatcher need init",null);
                handler.obtainMessage(1, deviceInfo).sendToTarget();
            }
        }
    }

    public void startSearch() {
        LogHelper.d("blue", "handleEverInit",null);
        handler.post(searchTask);
    }
    /**
     * tick, found and handled are not reset, so a stopped instance resumes from its old tick if
     * started again.
     */
    public void stopSearch(){
        handler.removeCallbacks(searchTask);
        if(searchHandle !=0){
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }
}
