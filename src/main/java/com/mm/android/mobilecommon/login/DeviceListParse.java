package com.mm.android.mobilecommon.login;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.List;

/**
 * Reads the device list that a P2P server keeps for an account: one device a line, as
 * "serial,name,port,user,password,channels". The devices are reached through the server they came
 * from (serverIndex, the add way that their device type stands for). The result is 0 when devices
 * were read, 1 for an empty list, 2 when the server refused the account ("error") and -1 when no
 * list came.
 */
public class DeviceListParse {
    private static final DeviceListParse INSTANCE = new DeviceListParse();

    public static DeviceListParse instance() {
        return INSTANCE;
    }

    public int parseListStr(String list, List<Device> devices, int serverIndex) {
        if (list == null) {
            return -1;
        }
        if ("error".equals(list.trim())) {
            return 2;
        }
        for (String line : list.split("\n")) {
            String[] fields = line.trim().split(",");
            if (fields.length < 6 || fields[0].isEmpty()) {
                continue;
            }
            Device device = new Device();
            // P2P devices are reached by their serial, which stands in the address field
            device.setIp(fields[0]);
            device.setDeviceName(fields[1]);
            device.setPort(fields[2]);
            device.setUserName(fields[3]);
            device.setPassWord(fields[4]);
            device.setChannelCount(Integer.parseInt(fields[5]));
            device.setDeviceType(serverIndex);
            devices.add(device);
        }
        return devices.isEmpty() ? 1 : 0;
    }
}
