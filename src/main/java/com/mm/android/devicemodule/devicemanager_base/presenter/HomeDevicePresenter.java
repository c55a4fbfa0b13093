/*
 * Thin presenter for a home screen of device cards and menus: every method hands its arguments to
 * a HomeRepository and, where the repository returns data, passes it straight to the view.
 * saveHomeDevices turns devices into sections by type and openHomeDevices builds card items from
 * the online devices; the menu methods act only through the repository.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeRepository;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.HomeCardView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.HomeMenuPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.DeviceChannelItem;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class HomeDevicePresenter<T extends HomeCardView, M extends DeviceListModel> extends BasePresenter<T> implements HomeMenuPresenter {
    private M homeModel;

    public HomeDevicePresenter(T tView) {
        super(tView);
        homeModel = (M) new HomeRepository();
    }

    /**
     * The list filterDevices returns for this type goes to showHomeSections as is.
     */
    @Override
    public void saveHomeDevices(ArrayList<Device> devices, String type) {
        List<HomeData> items = homeModel.filterDevices(devices,type);
        mView.get().showHomeSections(items);
    }

    /**
     * Nothing is cached here; each call asks the repository again.
     */
    @Override
    public ArrayList<Integer> getHomeMenuIds(int groupId) {
        return homeModel.getDeviceTypes(groupId);
    }

    @Override
    public void openHomeDevices(Context context, ArrayList<Device> onLineDevices) {
        List<DeviceChannelItem> items = homeModel.buildDeviceItems(context,onLineDevices);
        mView.get().showHomeCards(items);
    }

    /**
     * Nothing is shown here; any view change is left to the repository's updateMenuItem.
     */
    @Override
    public void openHomeCard(Context context, int groupId, DeviceChannelItem deviceItem) {
        homeModel.updateMenuItem(context,groupId,deviceItem);
    }

    @Override
    public void openHomeMenu(Context context) {
        homeModel.initMenu(context);
    }

    @Override
    public void openHomeMenuAt(Context ct, int position) {
        homeModel.showMenu(ct,position);
    }
}
