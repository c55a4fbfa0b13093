/*
 * Shows the devices of a chosen device type. setDeviceType asks DeviceModel for the matching
 * devices and copies the result into originDevices and devices. It then passes devices to
 * filterDevices, which asks the model to remove entries and shows the filtered list next to the
 * unfiltered one. Both steps report back through DHBaseHandler messages, where what == 1 means
 * success and obj carries the list. On any other code the view gets whatever the two shared lists
 * currently hold.
 */
package com.mm.android.base.devicemain.mainpage;

import android.os.Message;

import com.mm.android.base.devicemain.contract.DeviceListView;
import com.mm.android.base.devicemain.contract.DeviceTypePresenter;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DevicePresenter<T extends DeviceListView,M extends DeviceModel> extends BasePresenter<T> implements DeviceTypePresenter {


    public DevicePresenter(T view) {
        super(view);
    }
    /**
     * Field initializers run after super(view), so the model exists before any method can be
     * called.
     */
    private M model = (M)new DeviceModel();

    private  List<Device> devices = new ArrayList<>();
    /**
     * originDevices keeps the full result of the last type load, while devices holds the list that
     * is shown after filtering.
     */
    private  List<Device> originDevices = new ArrayList<>();


    public void filterDevices(List<Device> dataSource){
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1){
                    // The filtered list replaces devices outright, so only originDevices still
                    // holds the unfiltered copy.
                    devices = (ArrayList<Device>)msg.obj;

                    mView.get().showDevices(devices,originDevices);
                }else{
                    mView.get().showDevices(devices,originDevices);
                }
            }
        };
        model.removeDevices(dataSource,handler);
    }



    @Override
    public void setDeviceType(DeviceConstantHelper.DeviceType deviceType) {
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Both lists are emptied before the result code is checked, so a failed load shows
                // two empty lists.
                devices.clear();
                originDevices.clear();
                if (msg.what ==1){

                    List<Device> resultList = (List<Device>)msg.obj;
                    originDevices.addAll(resultList);
                    devices.addAll(resultList);

                    LogUtil.d("tester","getDeviceDataByType orginDevices"+originDevices.size()+"--"+devices.size());

                    filterDevices(devices);
                }else{
                    mView.get().showDevices(devices,originDevices);

                }
            }
        };
        model.loadDeviceMenu(deviceType,false,dhBaseHandler);




    }
}
