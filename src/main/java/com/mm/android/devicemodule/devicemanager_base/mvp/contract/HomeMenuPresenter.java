/*
 * Saves a Device ArrayList under a menu name, opens menus, cards and device lists with a
 * caller-supplied Context, and returns menu ids for an int tab.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.p_home.model.DeviceChannelItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface HomeMenuPresenter extends IBasePresenter {

    void saveHomeDevices(ArrayList<Device> deviceInfoList, String menuName);

    void openHomeMenu(Context context);

    /**
     * Receives both a position and the DeviceChannelItem itself.
     */
    void openHomeCard(Context context, int position, DeviceChannelItem deviceChannelItem);

    void openHomeMenuAt(Context context, int position);

    void openHomeDevices(Context context, ArrayList<Device> deviceInfoArrayList);

    /**
     * Returns boxed Integer ids in an ArrayList; no range for tab is fixed by this signature.
     */
    ArrayList<Integer> getHomeMenuIds(int tab);
}
