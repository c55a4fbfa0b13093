/*
 * Builds a door-station device from the shared DeviceAddHelper info and reads its call
 * configuration with VtoCallInfoTask. On a successful result it advances the shared room number
 * and then posts message 1 to the handler. Any other result posts -1 with the result type.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;

import app.deviceadd.DeviceAddHelper;

import com.company.NetSDK.CFG_VTO_CALL_INFO_EXTEND;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.buss.door.VtoCallInfoTask;

import java.util.UUID;

/**
 * @描述：门禁设备初始化处理
 */

public class DoorInitDispatcher implements VtoCallInfoTask.ResultListener {

    private Handler handler;

    public DoorInitDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void initDoorDevice() {
        Device device = new DoorDevice();
        device.setUid(UUID.randomUUID().toString().trim());
        device.setType(1);
        device.setDeviceName("Default");
        device.setIp(DeviceAddHelper.getDeviceInfo().getIp());
        device.setPort("37777");
        device.setUserName(DeviceAddHelper.getDeviceInfo().getUserName());
        device.setPassWord(DeviceAddHelper.getDeviceInfo().getPassword());
        device.setDeviceType(0);
        CFG_VTO_CALL_INFO_EXTEND cfg = new CFG_VTO_CALL_INFO_EXTEND();
        VtoCallInfoTask task = new VtoCallInfoTask(device, this, cfg);
        task.execute();
    }

    @Override
    public void onResult(int msgType, Object param) {
        if (msgType == 0 && param instanceof CFG_VTO_CALL_INFO_EXTEND) {
            CFG_VTO_CALL_INFO_EXTEND cfg = (CFG_VTO_CALL_INFO_EXTEND) param;
            if (cfg.emRoomRule == 1) {
                // 按分机数量计算下一个房间号
                int perNum = 99 / (cfg.nMaxExtensionIndex+1) ;
                Integer i = Integer.valueOf(DeviceAddHelper.getDeviceInfo().getRoomNum());
                // With rule 1 the hundreds part picks a block of perNum rooms: nMaxExtensionIndex
                // 2 gives perNum 99/3 = 33, so room "101" becomes 1 + 1*33 + 1 = 35.
                int roomNumber = i % 100 + i / 100 * perNum + 1;
                DeviceAddHelper.getDeviceInfo().setRoomNum(roomNumber+"");
            } else {
                // Otherwise the room number just increases by one, e.g. "101" becomes "102"; both
                // branches need getRoomNum to hold a decimal integer.
                int roomNumber = Integer.parseInt(DeviceAddHelper.getDeviceInfo().getRoomNum()) + 1;
                DeviceAddHelper.getDeviceInfo().setRoomNum(roomNumber+"");
            }
            try {
                handler.obtainMessage(1).sendToTarget();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else {
            handler.obtainMessage(-1, msgType).sendToTarget();
        }
    }
}
