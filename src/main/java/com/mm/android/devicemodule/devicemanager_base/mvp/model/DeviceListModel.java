/*
 * Declares the device-list model contract: setting up and updating menus, giving device-type codes
 * for a list mode, and turning Device records into channel items or into HomeData filtered by a
 * search key.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.p_home.model.DeviceChannelItem;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

public interface DeviceListModel {
    void initMenu(Context context);
    void showMenu(Context context,int index);
    void updateMenuItem(Context context,int channelCount,DeviceChannelItem item);
    ArrayList<Integer> getDeviceTypes(int listMode);

    List<DeviceChannelItem> buildDeviceItems(Context context, ArrayList<Device> devices);
    List<HomeData> filterDevices(ArrayList<Device> devices, String searchKey);
}
