/*
 * Collects devices reported by the network SDK's search and, about five seconds after startSearch,
 * posts a copy of them to the handler as message 2. startSearch queues searchRunnable, which runs
 * once a second on the handler, restarts the SDK search on every fifth run and sends the copy once
 * searchCount reaches 5. invoke is the SDK callback; it and the copy step both lock this instance,
 * so the map is never copied while a record is being stored.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.HashMap;

/**
 * @描述：设备搜索结果IP信息分发
 */

public class DeviceSearchDispatcher implements CB_fSearchDevicesCB {

    private Handler handler;
    private long searchHandle = 0;
    private int searchCount = 0;
    /**
     * Nothing here clears devices, so each snapshot also includes devices from earlier rounds.
     */
    private HashMap<String, DEVICE_NET_INFO_EX> devices = new HashMap<>();
    public DeviceSearchDispatcher(Handler handler) {
        this.handler = handler;
    }

    @Override
    public synchronized void invoke(DEVICE_NET_INFO_EX device) {

        String sn = StringUtility.byteArray2String(device.szSerialNo);
        String ip = StringUtility.byteArray2String(device.szIP);
        String deviceType = StringUtility.byteArray2String(device.szDeviceType);
        String detailType = StringUtility.byteArray2String(device.szDetailType);
        LogHelper.d("blue", "sn = " + sn + ",ip = " + ip + ",deviceType = " + deviceType + ",detailType = " + detailType, null);
        if (!TextUtils.isEmpty(sn)) {
            if (devices.containsKey(sn)) {
                if (!TextUtils.isEmpty(ip) && ip.split("\\.").length == 4) {
                    devices.put(sn,device);
                }
            } else {
                devices.put(sn, device);
            }
        } else {
            // With no serial the IP itself becomes the key, and only a four-part IP is stored.
            if (!TextUtils.isEmpty(ip) && ip.split("\\.").length == 4) {
                devices.put(ip,device);
            }
        }
    }

    public void startSearch() {
        LogHelper.d("blue","startSearch",null);
        handler.post(searchRunnable);
    }

    public void stopSearch() {
        searchCount = 0;
        handler.removeCallbacks(searchRunnable);
        if(searchHandle !=0){
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {

            // searchCount goes 0 to 5 over about five seconds; the runs at 0 and 5 close any open
            // search and start a new one, so the search begun on the final run stays open until
            // stopSearch.
            if (searchCount%5==0){
                if(searchHandle !=0){
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }
                searchHandle = INetSDK.StartSearchDevices(DeviceSearchDispatcher.this);
            }

            // searchCount is reset only by stopSearch, so calling startSearch again without it
            // sends a snapshot on its first run.
            if (searchCount == 5) {
                HashMap<String, DEVICE_NET_INFO_EX> snapshot;
                synchronized (DeviceSearchDispatcher.this) {
                    snapshot = new HashMap<>(devices);
                }
                DeviceSearchDispatcher.this.handler.obtainMessage(2,snapshot).sendToTarget();
            } else {
                searchCount++;
                DeviceSearchDispatcher.this.handler.postDelayed(this, 1000);
            }
        }
    };
}
