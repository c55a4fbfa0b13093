/*
 * Pulls the account's locally added devices from the SaaS provider, decrypts each entry's fields,
 * and inserts or updates them in the local device store. doInBackground works through the list one
 * entry at a time. It maps the string fields (module type, port, stream types, add type) to the
 * numeric settings of a Device or DoorDevice, then hands each device to checkDeviceExistAndUpdate.
 * Whatever the outcome, a SynchronizeDeviceEvent is posted at the end.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.SynchronizeDeviceEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class LocalDeviceListTask extends AsyncTask<String, String, Integer> {
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            // Fetches the list with a 15000 ms timeout. A BusinessException thrown here or by any
            // later step skips the remaining entries, but the run still reaches the event post
            // below.
            List<LocalDeviceToCloudEntity> list = ProviderHub.getSaasProvider().getLocalDeviceList(15000);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    LogHelper.d("blue", "local did = " + list.get(i).getDid(), null);
                    // The entry's did is decrypted with the current server random. The plain did
                    // then serves as the key for each per-field decryption below: user, password,
                    // IP and DDNS domain.
                    String serverRandom = ProviderHub.getUserProvider().getServerRandom();
                    String did = SynchronizeLocalDeviceHelper.getDecryptStr(serverRandom, list.get(i).getDid());
                    LogHelper.d("blue", "decrypt did done", null);
                    Device device = new Device();
                    // A DOOR entry replaces the plain Device with a DoorDevice so the room fields
                    // can be set later. Type is 1 for DOOR, 2 for ALARM and 0 for anything else,
                    // including a null module type.
                    if ("DOOR".equals(list.get(i).getModuleType())) {
                        device = new DoorDevice();
                        device.setType(1);
                    } else if ("ALARM".equals(list.get(i).getModuleType())) {
                        device.setType(2);
                    } else {
                        device.setType(0);
                    }
                    device.setDeviceName(list.get(i).getDeviceName());
                    // A null or empty port falls back to "37777"; any other value is kept as
                    // given.
                    if (list.get(i).getDevicePort() == null || "".equals(list.get(i).getDevicePort())) {
                        device.setPort("37777");
                    } else {
                        device.setPort(list.get(i).getDevicePort());
                    }
                    device.setUserName(SynchronizeLocalDeviceHelper.getDecryptStrByDid(did, list.get(i).getDeviceUser()));
                    device.setPassWord(SynchronizeLocalDeviceHelper.getDecryptStrByDid(did, list.get(i).getDevicePassword()));
                    // The stream mapping differs by use: "StreamMain" gives preview 0 but playback
                    // 1, and any other value gives preview 1 and playback 2.
                    if ("StreamMain".equals(list.get(i).getPreviewType())) {
                        device.setPreviewType(0);
                    } else {
                        device.setPreviewType(1);
                    }
                    if ("StreamMain".equals(list.get(i).getPlaybackType())) {
                        device.setPlaybackType(1);
                    } else {
                        device.setPlaybackType(2);
                    }
                    device.setChannelCount(1);
                    // The IP branch uses contains, so any add type with "IP" in it lands here
                    // before the exact matches are tried. The P2P kinds store the serial number as
                    // the address. An add type that matches nothing leaves IP and device type
                    // unset, and the existence lookup then runs with that unset IP.
                    if (list.get(i).getDeviceAddType().contains("IP")) {
                        device.setIp(SynchronizeLocalDeviceHelper.getDecryptStrByDid(did, list.get(i).getDeviceIp()));
                        device.setDeviceType(3);
                    } else if ("P2P".equals(list.get(i).getDeviceAddType())) {
                        device.setIp(list.get(i).getDeviceSN());
                        device.setDeviceType(4);
                    } else if ("P2POverSea".equals(list.get(i).getDeviceAddType())) {
                        device.setIp(list.get(i).getDeviceSN());
                        device.setDeviceType(0);
                    } else if ("DahuaDDNS".equals(list.get(i).getDeviceAddType())) {
                        device.setIp(SynchronizeLocalDeviceHelper.getDecryptStrByDid(did, list.get(i).getDeviceDdnsDomain()));
                        device.setDeviceType(2);
                    } else if ("QuickDDNS".equals(list.get(i).getDeviceAddType())) {
                        device.setIp(SynchronizeLocalDeviceHelper.getDecryptStrByDid(did, list.get(i).getDeviceDdnsDomain()));
                        device.setDeviceType(1);
                    }
                    // Marks the device as coming from the cloud's local list before it is stored.
                    device.setFromCloudLocal(1);
                    // The cast relies on the matching DOOR test above having built a DoorDevice,
                    // so both tests must change together.
                    if ("DOOR".equals(list.get(i).getModuleType())) {
                        ((DoorDevice) device).setmRoomNo(list.get(i).getRoomName());
                        ((DoorDevice) device).setmShowRoomNo(list.get(i).getShowRoomName());
                        checkDeviceExistAndUpdate(((DoorDevice) device));
                    } else {
                        checkDeviceExistAndUpdate(device);
                    }
                }
            }
        }catch (BusinessException e){
            e.printStackTrace();
        }
        // Posted on the worker thread after every run, including a failed fetch; the task itself
        // returns null.
        EventBus.getDefault().post(new SynchronizeDeviceEvent(""));
        return null;
    }

    //如果设备不存在则添加，如果存在则更新
    private void checkDeviceExistAndUpdate(Device device) {
        // A device counts as existing when IP, port and type all match. Only new rows get a fresh
        // random UUID; updated rows are passed on without a uid set here.
        if (DeviceManager.instance().isDevExist(device.getIp(), device.getPort(), device.getType())) {
            //更新
            DeviceManager.instance().updateDevice(device);
        } else {
            device.setUid(UUID.randomUUID().toString().trim());
            DeviceManager.instance().addDevice(device);
        }
    }
}
